/*
 * Holds a video as Gson reads it from JSON and lets it travel in a Parcel. writeToParcel and the
 * parcel constructor must keep the same field order: five strings, the duration int, then the user
 * name and the image link. Nested objects are flattened to those two strings, and a null string on
 * reading leaves the matching object null.
 */
package com.belmerix.videoplayer.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One video of the videos API. The view count comes as text and the duration in seconds. The
 * parcel carries the user's name and the image link in place of the nested objects.
 */
public class Video implements Parcelable {

    @Expose
    @SerializedName("id")
    private final String id;

    @Expose
    @SerializedName("title")
    private final String title;

    @Expose
    @SerializedName("url")
    private final String url;

    @Expose
    @SerializedName("provider")
    private final String provider;

    @Expose
    @SerializedName("views")
    private final String views;

    @Expose
    @SerializedName("duration")
    private final int duration;

    @Expose
    @SerializedName("user")
    private final User user;

    @Expose
    @SerializedName("image")
    private final Image image;

    private Video(Parcel in) {
        id = in.readString();
        title = in.readString();
        url = in.readString();
        provider = in.readString();
        views = in.readString();
        duration = in.readInt();
        String userName = in.readString();
        // A null name means the writer had no user, so none is made; a user whose name is null
        // also comes back as no user.
        user = userName != null ? new User(userName) : null;
        String link = in.readString();
        // Same rule for the image: no link, no Image object.
        image = link != null ? new Image(link) : null;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getProvider() {
        return provider;
    }

    public String getViews() {
        return views;
    }

    public int getDuration() {
        return duration;
    }

    public User getUser() {
        return user;
    }

    public Image getImage() {
        return image;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(provider);
        dest.writeString(views);
        dest.writeInt(duration);
        dest.writeString(user != null ? user.getName() : null);
        dest.writeString(image != null ? image.getLink() : null);
    }

    /**
     * Used by the platform to rebuild videos from a parcel, one at a time or as a typed array.
     */
    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };

    /**
     * The video's thumbnail.
     */
    public static class Image {

        @Expose
        @SerializedName("link")
        private final String link;

        public Image(String link) {
            this.link = link;
        }

        public String getLink() {
            return link;
        }
    }
}
