package com.belmerix.launcher3.api.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.a.a_2;
import com.google.gson.a.c_2;

/**
 * Image metadata for a feed item in full, medium, tiny and icon sizes, each with its own URL and
 * pixel height and width.
 */
public class Images implements Parcelable {

    /**
     * Short JSON keys. Changing a key string breaks parsing of responses that use it.
     */
    @a_2 @c_2(a = "id")
    private int imageId;
    @a_2 @c_2(a = "st")
    private int status;
    @a_2 @c_2(a = "it")
    private String format;
    @a_2 @c_2(a = "u")
    private String fullUrl;
    @a_2 @c_2(a = "h")
    private int fullHeight;
    @a_2 @c_2(a = "w")
    private int fullWidth;
    @a_2 @c_2(a = "mu")
    private String mediumUrl;
    @a_2 @c_2(a = "mh")
    private int mediumHeight;
    @a_2 @c_2(a = "mw")
    private int mediumWidth;
    @a_2 @c_2(a = "tu")
    private String tinyUrl;
    @a_2 @c_2(a = "th")
    private int tinyHeight;
    @a_2 @c_2(a = "tw")
    private int tinyWidth;
    @a_2 @c_2(a = "iu")
    private String iconUrl;
    @a_2 @c_2(a = "ih")
    private int iconHeight;
    @a_2 @c_2(a = "iw")
    private int iconWidth;
    @a_2 @c_2(a = "ud")
    private String uploadDate;

    /**
     * Looked up by this exact name when an Images is read back, including when it is nested inside
     * a FeedItem parcel.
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
     * Must read the 16 values in the same order writeToParcel writes them: id, status and format
     * first. Then come URL, height and width for full, medium, tiny and icon, and finally the
     * upload date.
     */
    protected Images(Parcel in) {
        // int fields come back from readValue as Integer and are unboxed here. They were written
        // from primitives, so they are never null.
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

    public Images()
    {
    }

    /**
     * Nothing here holds file descriptors, so 0.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Same order as the constructor reads; keep both in step.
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
