package com.belmerix.videoplayer.lib.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The videos related to one video. Fields missing from the JSON stay false or null.
 */
public class RelatedResponse {

    @Expose
    @SerializedName("success")
    private boolean success;

    @Expose
    @SerializedName("errorMsg")
    private String errorMsg;

    @Expose
    @SerializedName("videos")
    private List<Video> videos;

    public boolean isSuccess() {
        return success;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public List<Video> getVideos() {
        return videos;
    }
}
