/*
 * Supplies the paged video list: getVideos passes the page number unchanged to the inherited
 * mVideosApi.
 */
package com.belmerix.videoplayer.lib.ui;

import com.belmerix.videoplayer.lib.model.VideosResponse;

import io.reactivex.Observable;

public class VideosListViewModel extends VideosViewModel {

    Observable<VideosResponse> getVideos(int page) {
        return mVideosApi.getVideos(page);
    }
}
