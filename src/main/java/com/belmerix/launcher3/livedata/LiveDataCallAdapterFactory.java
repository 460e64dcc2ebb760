/*
 * Plugs into Retrofit so that an interface method declared as LiveData<ApiResponse<T>> returns a
 * LiveData. That LiveData enqueues the call when it first gets an active observer and posts one
 * ApiResponse, built from either the response or the failure. Retrofit asks get about each
 * method's return type. Returning null leaves other return types to other factories. A LiveData of
 * anything other than a parameterized ApiResponse throws IllegalArgumentException when Retrofit
 * resolves that method.
 */
package com.belmerix.launcher3.livedata;

import android.arch.lifecycle.LiveData;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Lets a Retrofit method return LiveData of ApiResponse: the call starts when the LiveData is first
 * observed and posts its one outcome.
 */
public class LiveDataCallAdapterFactory extends CallAdapter.Factory {

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        if (getRawType(returnType) != LiveData.class) {
            return null;
        }
        Type observableType = getParameterUpperBound(0, (ParameterizedType) returnType);
        if (getRawType(observableType) != ApiResponse.class || !(observableType instanceof ParameterizedType)) {
            throw new IllegalArgumentException("LiveData must hold an ApiResponse<T>");
        }
        // responseType tells Retrofit's converter to parse the body as the T inside
        // ApiResponse<T>, not as the ApiResponse itself.
        Type bodyType = getParameterUpperBound(0, (ParameterizedType) observableType);
        return new CallAdapter<Object, LiveData<ApiResponse<Object>>>() {
            @Override
            public Type responseType() {
                return bodyType;
            }

            @Override
            public LiveData<ApiResponse<Object>> adapt(Call<Object> call) {
                return new LiveData<ApiResponse<Object>>() {
                    private final AtomicBoolean started = new AtomicBoolean(false);

                    @Override
                    protected void onActive() {
                        // compareAndSet lets only the first activation send the request. Later
                        // activations, such as an observer coming back after a pause, skip it, so
                        // each LiveData makes the network call at most once.
                        if (started.compareAndSet(false, true)) {
                            call.enqueue(new Callback<Object>() {
                                @Override
                                public void onResponse(Call<Object> c, Response<Object> response) {
                                    postValue(new ApiResponse<>(response));
                                }

                                @Override
                                public void onFailure(Call<Object> c, Throwable error) {
                                    postValue(new ApiResponse<>(error));
                                }
                            });
                        }
                    }
                };
            }
        };
    }
}
