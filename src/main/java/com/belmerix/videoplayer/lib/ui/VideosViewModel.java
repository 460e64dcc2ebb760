package com.belmerix.videoplayer.lib.ui;

import android.arch.lifecycle.ViewModel;

import com.belmerix.videoplayer.lib.api.VideosApi;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.a.a.a_2;
import retrofit2.adapter.rxjava2.g;

/**
 * Base view model that holds the videos API client.
 */
public abstract class VideosViewModel extends ViewModel {

    final VideosApi mVideosApi;

    /**
     * The API client is built once per view model instance, so it lives as long as the view model,
     * across configuration changes.
     */
    VideosViewModel() {
        mVideosApi = new Retrofit.Builder()
                .baseUrl("https://videos.example/")
                .client(getHttpClient())
                .addConverterFactory(a_2.a())
                .addCallAdapterFactory(g.a())
                .build()
                .create(VideosApi.class);
    }

    /**
     * A plain client with library defaults. Timeouts or interceptors would go on this builder.
     */
    private OkHttpClient getHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        return builder.build();
    }
}
