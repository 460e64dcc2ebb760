/*
 * Declares the sponsored-articles GET request for Retrofit, with blend and max sent as query
 * parameters, e.g. ?blend=true&max=5.
 */
package com.belmerix.browser.lib.home;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

interface HomeService
{
    @GET("api/v2/sponsored")
    Observable<HomeResponse> fetchSponsored(@Query("blend") boolean blend, @Query("max") int max);
}
