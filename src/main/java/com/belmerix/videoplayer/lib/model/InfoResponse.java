/*
 * Immutable Gson model for a single-video info reply, holding a success flag, an error message and
 * the video, each read from the JSON key of the same name.
 */
package com.belmerix.videoplayer.lib.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InfoResponse {

    @Expose
    @SerializedName("success")
    private final boolean success;

    @Expose
    @SerializedName("errorMsg")
    private final String errorMsg;

    @Expose
    @SerializedName("video")
    private final Video video;

    public InfoResponse(boolean success, String errorMsg, Video video) {
        this.success = success;
        this.errorMsg = errorMsg;
        this.video = video;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * Returned as deserialized, with no check against isSuccess, so callers should test the flag
     * first.
     */
    public Video getVideo() {
        return video;
    }
}
