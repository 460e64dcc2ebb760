/*
 * Returns an Observable of raw suggestion JSON for a search text, always sending the client value
 * "firefox". The Retrofit service is built lazily on first use and cached in a static field. Its
 * base URL comes from the suggest.base.url system property, with a built-in default host when that
 * property is unset.
 */
package com.belmerix.browser.lib.service;

import com.google.gson.JsonArray;

import io.reactivex.Observable;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class SuggestClient {
    private static SuggestApi api;

    public static Observable<JsonArray> search(String text) {
        return getApi().suggest("firefox", text);
    }

    private static SuggestApi getApi() {
        if (api == null) {
            api = new Retrofit.Builder()
                    .baseUrl(System.getProperty("suggest.base.url", "https://suggestqueries.google.com/"))
                    .client(new OkHttpClient.Builder().build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(SuggestApi.class);
        }
        return api;
    }
}
