/*
 * Holds a channel name that Gson fills from the JSON's name field; Video also rebuilds it from a
 * parcel.
 */
package com.belmerix.videoplayer.lib.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The channel that published a video.
 */
public class User {

    @Expose
    @SerializedName("name")
    private final String name;

    public User(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
