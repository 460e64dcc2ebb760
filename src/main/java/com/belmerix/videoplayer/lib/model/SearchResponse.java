/*
 * Immutable Gson model for a search reply, pairing a success flag and an error message with the
 * list of matching videos read from the "videos" key.
 */
package com.belmerix.videoplayer.lib.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchResponse {

    @Expose
    @SerializedName("success")
    private final boolean success;

    @Expose
    @SerializedName("errorMsg")
    private final String errorMsg;

    @Expose
    @SerializedName("videos")
    private final List<Video> videos;

    public SearchResponse(boolean success, String errorMsg, List<Video> videos) {
        this.success = success;
        this.errorMsg = errorMsg;
        this.videos = videos;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * Returns the stored list itself rather than a copy, so any change a caller makes to it also
     * shows in this response.
     */
    public List<Video> getVideos() {
        return videos;
    }
}
