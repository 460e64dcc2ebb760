/*
 * Describes one image attached to a feed item: an id, status, format, upload date and four
 * renditions (full, medium, tiny, icon), each with a URL, height and width. Gson fills all of them
 * from short JSON keys. It is Parcelable so a FeedItem can carry it inside its own parcel, and the
 * Parcel constructor reads the sixteen values back in the same order writeToParcel writes them. No
 * getters are defined, so the values are reachable only through the parcel and toString.
 */
package com.belmerix.launcher3.api.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Images implements Parcelable {

    @Expose @SerializedName("id")
    private int imageId;
    @Expose @SerializedName("st")
    private int status;
    @Expose @SerializedName("it")
    private String format;
    /**
     * Each rendition uses the same URL, height and width keys, prefixed by its letter (none for
     * full, then m, t, i). A missing int key leaves 0 and a missing URL leaves null.
     */
    @Expose @SerializedName("u")
    private String fullUrl;
    @Expose @SerializedName("h")
    private int fullHeight;
    @Expose @SerializedName("w")
    private int fullWidth;
    @Expose @SerializedName("mu")
    private String mediumUrl;
    @Expose @SerializedName("mh")
    private int mediumHeight;
    @Expose @SerializedName("mw")
    private int mediumWidth;
    @Expose @SerializedName("tu")
    private String tinyUrl;
    @Expose @SerializedName("th")
    private int tinyHeight;
    @Expose @SerializedName("tw")
    private int tinyWidth;
    @Expose @SerializedName("iu")
    private String iconUrl;
    @Expose @SerializedName("ih")
    private int iconHeight;
    @Expose @SerializedName("iw")
    private int iconWidth;
    @Expose @SerializedName("ud")
    private String uploadDate;

    /**
     * Used by Parcel.readValue in FeedItem to rebuild an Images from the values written by
     * writeToParcel. newArray serves typed array creation.
     */
    public final static Creator<Images> CREATOR = new Creator<Images>() {


        public Images createFromParcel(Parcel in) {
            return new Images(in);
        }

        public Images[] newArray(int size) {
            return (new Images[size]);
        }

    }
            ;

    /**
     * Reads by position, so any reordering here or in writeToParcel must be mirrored in the other.
     * Ints are unboxed by cast, so a String landing in an int slot throws ClassCastException.
     */
    protected Images(Parcel in) {
        this.imageId = ((int) in.readValue((int.class.getClassLoader())));
        this.status = ((int) in.readValue((int.class.getClassLoader())));
        this.format = ((String) in.readValue((String.class.getClassLoader())));
        this.fullUrl = ((String) in.readValue((String.class.getClassLoader())));
        this.fullHeight = ((int) in.readValue((int.class.getClassLoader())));
        this.fullWidth = ((int) in.readValue((int.class.getClassLoader())));
        this.mediumUrl = ((String) in.readValue((String.class.getClassLoader())));
        this.mediumHeight = ((int) in.readValue((int.class.getClassLoader())));
        this.mediumWidth = ((int) in.readValue((int.class.getClassLoader())));
        this.tinyUrl = ((String) in.readValue((String.class.getClassLoader())));
        this.tinyHeight = ((int) in.readValue((int.class.getClassLoader())));
        this.tinyWidth = ((int) in.readValue((int.class.getClassLoader())));
        this.iconUrl = ((String) in.readValue((String.class.getClassLoader())));
        this.iconHeight = ((int) in.readValue((int.class.getClassLoader())));
        this.iconWidth = ((int) in.readValue((int.class.getClassLoader())));
        this.uploadDate = ((String) in.readValue((String.class.getClassLoader())));
    }

    /**
     * Used by Gson before it fills fields from JSON. Every int starts at 0 and every String at
     * null.
     */
    public Images()
    {
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Every value goes through writeValue, which tags its type, so a null URL or date comes back
     * as null.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(imageId);
        dest.writeValue(status);
        dest.writeValue(format);
        dest.writeValue(fullUrl);
        dest.writeValue(fullHeight);
        dest.writeValue(fullWidth);
        dest.writeValue(mediumUrl);
        dest.writeValue(mediumHeight);
        dest.writeValue(mediumWidth);
        dest.writeValue(tinyUrl);
        dest.writeValue(tinyHeight);
        dest.writeValue(tinyWidth);
        dest.writeValue(iconUrl);
        dest.writeValue(iconHeight);
        dest.writeValue(iconWidth);
        dest.writeValue(uploadDate);
    }

    @Override
    public String toString() {
        // Labels in the output are shortened (full, medium, tiny, icon) and need not match the
        // field names or the JSON keys.
        final StringBuilder sb = new StringBuilder("Images{");
        sb.append("id=").append(imageId);
        sb.append(", st=").append(status);
        sb.append(", format='").append(format).append('\'');
        sb.append(", full='").append(fullUrl).append('\'');
        sb.append(", fullHeight=").append(fullHeight);
        sb.append(", fullWidth=").append(fullWidth);
        sb.append(", medium='").append(mediumUrl).append('\'');
        sb.append(", mediumHeight=").append(mediumHeight);
        sb.append(", mediumWidth=").append(mediumWidth);
        sb.append(", tiny='").append(tinyUrl).append('\'');
        sb.append(", tinyHeight=").append(tinyHeight);
        sb.append(", tinyWidth=").append(tinyWidth);
        sb.append(", icon='").append(iconUrl).append('\'');
        sb.append(", iconHeight=").append(iconHeight);
        sb.append(", iconWidth=").append(iconWidth);
        sb.append(", uploadDate='").append(uploadDate).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
