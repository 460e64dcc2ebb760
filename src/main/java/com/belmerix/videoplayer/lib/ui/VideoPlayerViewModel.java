/*
 * Gives the player activity the inherited mVideosApi's related-videos and video-info calls as
 * Observables, passing arguments straight through with no scheduling or caching.
 */
package com.belmerix.videoplayer.lib.ui;

import com.belmerix.videoplayer.lib.model.InfoResponse;
import com.belmerix.videoplayer.lib.model.RelatedResponse;

import io.reactivex.Observable;

public class VideoPlayerViewModel extends VideosViewModel {

    Observable<RelatedResponse> getRelatedVideos(String excludeId, String title, String providers) {
        return mVideosApi.getRelatedVideos(excludeId, title, providers);
    }

    Observable<InfoResponse> getVideoInfo(String id, String provider) {
        return mVideosApi.getVideoInfo(id, provider);
    }
}
