/*
 * Passes a search query to the API client and returns its response stream unsubscribed, leaving
 * scheduler choice to the caller.
 */
package com.belmerix.videoplayer.lib.ui;

import com.belmerix.videoplayer.lib.model.SearchResponse;

import io.reactivex.Observable;

public class VideosSearchViewModel extends VideosViewModel {

    Observable<SearchResponse> searchVideos(String query) {
        return mVideosApi.searchVideos(query);
    }
}
