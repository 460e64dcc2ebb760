/*
 * Immutable Gson model for one page of trending videos, holding the video list and the "remaining"
 * count sent with it.
 */
package com.belmerix.videoplayer.lib.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideosResponse {

    @Expose
    @SerializedName("remaining")
    private final int remaining;

    @Expose
    @SerializedName("items")
    private final List<Video> videos;

    public VideosResponse(int remaining, List<Video> videos) {
        this.remaining = remaining;
        this.videos = videos;
    }

    public int getRemaining() {
        return remaining;
    }

    public List<Video> getVideos() {
        return videos;
    }
}
