/*
 * Retrofit interface for the video backend: each method issues a GET under api/v2/videos, sends
 * its arguments as query parameters and emits the parsed response model through an RxJava
 * Observable.
 */
package com.belmerix.videoplayer.lib.api;

import com.belmerix.videoplayer.lib.model.InfoResponse;
import com.belmerix.videoplayer.lib.model.RelatedResponse;
import com.belmerix.videoplayer.lib.model.SearchResponse;
import com.belmerix.videoplayer.lib.model.VideosResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface VideosApi {

    @GET("api/v2/videos/trending")
    Observable<VideosResponse> getVideos(@Query("page") int page);

    @GET("api/v2/videos/search")
    Observable<SearchResponse> searchVideos(@Query("query") String query);

    @GET("api/v2/videos/info")
    Observable<InfoResponse> getVideoInfo(@Query("id") String id, @Query("provider") String provider);

    /**
     * Identifies the source video by id and provider, and also passes its title as a query
     * parameter.
     */
    @GET("api/v2/videos/related")
    Observable<RelatedResponse> getRelatedVideos(@Query("id") String id, @Query("title") String title, @Query("provider") String provider);

}
