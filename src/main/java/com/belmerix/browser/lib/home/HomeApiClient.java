/*
 * Gives access to the sponsored-articles endpoint through a Retrofit service built on first use.
 * The service parses JSON with Gson and returns RxJava2 Observables.
 */
package com.belmerix.browser.lib.home;

import io.reactivex.Observable;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HomeApiClient
{
    private static HomeService service;

    public static Observable<HomeResponse> fetchSponsoredArticles(int count)
    {
        // blend is always sent as true, and count becomes the max query parameter.
        return getService().fetchSponsored(true, count);
    }

    private static HomeService getService()
    {
        // Built once and reused. The content.base.url system property is read only at that moment,
        // so later changes to it have no effect.
        if (service == null)
        {
            service = new Retrofit.Builder()
                    .client(new OkHttpClient.Builder()
                            .build())
                    .baseUrl(System.getProperty("content.base.url", "https://content.example/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(HomeService.class);
        }

        return service;
    }
}
