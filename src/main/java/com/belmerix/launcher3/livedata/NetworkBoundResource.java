/*
 * Builds one observable Resource stream from a database source and a network call. The constructor
 * emits loading, waits for the first database value and then chooses. It either keeps following
 * the database as success, or it starts a fetch that re-emits database values as loading. When the
 * reply is usable, the body is saved on the disk executor and a fresh database query is followed
 * as success. Otherwise the old database stream is followed as error with the response's message.
 * Subclasses supply the four abstract steps, and the object must be built on the main thread.
 */
package com.belmerix.launcher3.livedata;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.belmerix.launcher3.AppExecutors;
import com.belmerix.launcher3.resource.Resource;

/**
 * Serves data from the database and refreshes it from the server when shouldFetch says so. The
 * database stays the one source: a fetched body is saved, then read back.
 */
public abstract class NetworkBoundResource<ResultType, RequestType> {

    private final AppExecutors appExecutors;
    private final MediatorLiveData<Resource<ResultType>> result = new MediatorLiveData<>();

    @MainThread
    public NetworkBoundResource(AppExecutors appExecutors) {
        this.appExecutors = appExecutors;
        result.setValue(Resource.loading(null));
        LiveData<ResultType> dbSource = loadFromDb();
        result.addSource(dbSource, data -> {
            // Removing the source first means only the first database value decides whether to
            // fetch; later values go to whichever source is added next.
            result.removeSource(dbSource);
            if (shouldFetch(data)) {
                fetchFromNetwork(dbSource);
            } else {
                result.addSource(dbSource, newData -> setValue(Resource.success(newData)));
            }
        });
    }

    private void fetchFromNetwork(LiveData<ResultType> dbSource) {
        LiveData<ApiResponse<RequestType>> apiResponse = createCall();
        result.addSource(dbSource, newData -> setValue(Resource.loading(newData)));
        result.addSource(apiResponse, response -> {
            result.removeSource(apiResponse);
            result.removeSource(dbSource);
            if (response != null && response.isSuccessful() && response.body != null) {
                appExecutors.getDiskIO().execute(() -> {
                    saveCallResult(response.body);
                    // Returns to the main thread for addSource, and queries loadFromDb again so
                    // that the rows just saved are what observers receive.
                    appExecutors.getMainThread().execute(() ->
                            result.addSource(loadFromDb(), newData -> setValue(Resource.success(newData))));
                });
            } else {
                String message = response != null ? response.errorMessage : null;
                result.addSource(dbSource, newData -> setValue(Resource.error(message, newData)));
            }
        });
    }

    @MainThread
    private void setValue(Resource<ResultType> newValue) {
        // Skips values equal to the current one, as decided by Resource's equals, so observers see
        // no repeated emission.
        if (!java.util.Objects.equals(result.getValue(), newValue)) {
            result.setValue(newValue);
        }
    }

    public LiveData<Resource<ResultType>> asLiveData() {
        return result;
    }

    @WorkerThread
    protected abstract void saveCallResult(@NonNull RequestType item);

    @MainThread
    protected abstract boolean shouldFetch(@Nullable ResultType data);

    @NonNull
    @MainThread
    protected abstract LiveData<ResultType> loadFromDb();

    @NonNull
    @MainThread
    protected abstract LiveData<ApiResponse<RequestType>> createCall();
}
