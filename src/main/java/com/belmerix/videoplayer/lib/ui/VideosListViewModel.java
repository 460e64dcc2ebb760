package com.belmerix.videoplayer.lib.ui;

import com.belmerix.videoplayer.lib.model.VideosResponse;

import io.reactivex.j;

public class VideosListViewModel extends VideosViewModel {

    /**
     * The list activity calls this with page numbers starting at 1.
     */
    j<VideosResponse> getVideos(int page) {
        return mVideosApi.getVideos(page);
    }
}
