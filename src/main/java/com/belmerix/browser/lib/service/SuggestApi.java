/*
 * Retrofit interface for the complete/search endpoint; it sends client and q as query parameters
 * and parses the reply as a Gson JsonArray.
 */
package com.belmerix.browser.lib.service;

import com.google.gson.JsonArray;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SuggestApi {

    @GET("complete/search")
    Observable<JsonArray> suggest(@Query("client") String client, @Query("q") String text);

}
