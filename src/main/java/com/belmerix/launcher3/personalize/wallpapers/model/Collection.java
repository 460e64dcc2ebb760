package com.belmerix.launcher3.personalize.wallpapers.model;

import com.google.gson.annotations.SerializedName;

/**
 * A wallpaper collection as the wallpaper server lists it, with its owner and cover photo.
 */
public class Collection {
    public String id;
    public String title;
    @SerializedName("total_photos")
    public int totalPhotos;
    public User user;
    @SerializedName("cover_photo")
    public Photo coverPhoto;

    public static class User {
        public String username;
        public String name;
    }

    public static class Photo {
        public String id;
        public Urls urls;
    }

    public static class Urls {
        public String regular;
        public String full;
        @SerializedName("small")
        public String previewUrl;
    }
}
