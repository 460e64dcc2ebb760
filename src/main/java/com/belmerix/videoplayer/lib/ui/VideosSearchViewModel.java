package com.belmerix.videoplayer.lib.ui;

import com.belmerix.videoplayer.lib.model.SearchResponse;

import io.reactivex.j;

public class VideosSearchViewModel extends VideosViewModel {

    /**
     * Passes the query unchanged to the API. The caller subscribes to the result and disposes of
     * it.
     */
    j<SearchResponse> searchVideos(String query) {
        return mVideosApi.searchVideos(query);
    }
}
