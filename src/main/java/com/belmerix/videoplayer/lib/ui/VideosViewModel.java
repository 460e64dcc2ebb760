/*
 * Builds a Retrofit client for the videos API when a view model is constructed, so each subclass
 * instance has its own; API calls return RxJava 2 types and response bodies are parsed with Gson.
 */
package com.belmerix.videoplayer.lib.ui;

import android.arch.lifecycle.ViewModel;

import com.belmerix.videoplayer.lib.api.VideosApi;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Base view model that holds the videos API client.
 */
public abstract class VideosViewModel extends ViewModel {

    final VideosApi mVideosApi;

    VideosViewModel() {
        mVideosApi = new Retrofit.Builder()
                .baseUrl(System.getProperty("videos.base.url", "https://videos.example/"))
                .client(getHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(VideosApi.class);
    }

    /**
     * Returns an OkHttp client with default settings.
     */
    private OkHttpClient getHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        return builder.build();
    }
}
