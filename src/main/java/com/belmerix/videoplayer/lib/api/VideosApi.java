package com.belmerix.videoplayer.lib.api;

import com.belmerix.videoplayer.lib.model.InfoResponse;
import com.belmerix.videoplayer.lib.model.RelatedResponse;
import com.belmerix.videoplayer.lib.model.SearchResponse;
import com.belmerix.videoplayer.lib.model.VideosResponse;

import io.reactivex.j;

import retrofit2.b.GET;
import retrofit2.b.Query;

/**
 * Paths have no leading slash, so Retrofit resolves them against the path of the configured base
 * URL.
 */
public interface VideosApi {

    @GET("api/v2/videos/trending")
    j<VideosResponse> getVideos(@Query("page") int page);

    @GET("api/v2/videos/search")
    j<SearchResponse> searchVideos(@Query("query") String query);

    @GET("api/v2/videos/info")
    j<InfoResponse> getVideoInfo(@Query("id") String id, @Query("provider") String provider);

    @GET("api/v2/videos/related")
    j<RelatedResponse> getRelatedVideos(@Query("id") String id, @Query("title") String title, @Query("provider") String provider);

}
