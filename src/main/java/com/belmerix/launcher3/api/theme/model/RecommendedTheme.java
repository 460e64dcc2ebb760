/*
 * Describes one recommended theme in two roles: Gson reads it from the server's JSON by the
 * @SerializedName keys, and Room stores it as a row of recommended_theme. Its identity in the
 * table is the pair of theme ID and category ID, while equals and hashCode compare every field.
 * Lists of it sort by app title through compareTo. ThemeDaoImpl copies values in and out through
 * the plain getters and setters.
 */
package com.belmerix.launcher3.api.theme.model;

import android.arch.persistence.room.Entity;
import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Objects;

/**
 * The key is composite, so one themeID may appear once for each categoryID. With the DAO's INSERT
 * OR IGNORE, a list holding two entries with themeID 7 and categoryID 2 keeps only the first one
 * inserted.
 */
@Entity(primaryKeys = {"themeID", "categoryID"}, tableName = "recommended_theme")
public class RecommendedTheme implements Comparable {
    // Gson needs this TypeToken to parse a JSON array into List<RecommendedTheme>, because the
    // list's element type is erased at run time.
    public static final Type listType =
            new TypeToken<List<RecommendedTheme>>() {}.getType();

    // @Expose matters only when Gson is built to require it; every field here carries it.
    @Expose
    @SerializedName("themeID")
    private int themeId;
    @Expose
    @SerializedName("packageName")
    private String packageName;
    @Expose
    @SerializedName("appTitle")
    private String appTitle;
    @Expose
    @SerializedName("developer")
    private String developer;
    @Expose
    @SerializedName("rating")
    private int rating;
    @Expose
    @SerializedName("ratingCount")
    private int ratingCount;
    @Expose
    @SerializedName("iconURL")
    private String iconUrl;
    @Expose
    @SerializedName("linkURL")
    private String linkUrl;
    // downloads and price are held as free text, not numbers, and are stored as text columns.
    @Expose
    @SerializedName("downloads")
    private String downloads;
    @Expose
    @SerializedName("price")
    private String price;
    @Expose
    @SerializedName("style")
    private String style;
    // Kept in the table as one JSON text column through DbConverters, not as a separate table.
    @Expose
    @SerializedName("screenshots")
    private List<String> screenshots;
    // The only long field, read back with getLong so large sizes are not cut to int.
    @Expose
    @SerializedName("fileSize")
    private long fileSize;
    @Expose
    @SerializedName("categoryID")
    private int categoryId;

    // Any argument that is not a RecommendedTheme throws ClassCastException. Ordering uses the app
    // title alone, so two themes with equal titles compare as 0 even when equals is false.
    @Override
    public int compareTo(@NonNull Object o) {
        return compareByTitle((RecommendedTheme)o);
    }

    public int getThemeId() {
        return themeId;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppTitle() {
        return appTitle;
    }

    public void setAppTitle(String appTitle) {
        this.appTitle = appTitle;
    }

    public String getDeveloper() {
        return developer;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public int getRatingCount() {
        return ratingCount;
    }

    public void setRatingCount(int ratingCount) {
        this.ratingCount = ratingCount;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getDownloads() {
        return downloads;
    }

    public void setDownloads(String downloads) {
        this.downloads = downloads;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public List<String> getScreenshots() {
        return screenshots;
    }

    public void setScreenshots(List<String> screenshots) {
        this.screenshots = screenshots;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    // Compares all fourteen fields, not just the key pair. Two rows with the same themeID and
    // categoryID but a different price are therefore unequal.
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RecommendedTheme that = (RecommendedTheme) o;
        return themeId == that.themeId &&
                rating == that.rating &&
                ratingCount == that.ratingCount &&
                fileSize == that.fileSize &&
                categoryId == that.categoryId &&
                Objects.equals(packageName, that.packageName) &&
                Objects.equals(appTitle, that.appTitle) &&
                Objects.equals(developer, that.developer) &&
                Objects.equals(iconUrl, that.iconUrl) &&
                Objects.equals(linkUrl, that.linkUrl) &&
                Objects.equals(downloads, that.downloads) &&
                Objects.equals(price, that.price) &&
                Objects.equals(style, that.style) &&
                Objects.equals(screenshots, that.screenshots);
    }

    // Hashes the same fourteen fields that equals compares, so equal objects have equal hashes.
    @Override
    public int hashCode() {

        return Objects.hash(themeId, packageName, appTitle, developer, rating, ratingCount, iconUrl,
                linkUrl, downloads, price, style, screenshots, fileSize, categoryId);
    }

    @Override
    public String toString() {
        // Labels fields with the JSON keys such as themeID and iconURL, not the Java field names.
        return "RecommendedTheme{" +
                "themeID=" + themeId +
                ", packageName='" + packageName + '\'' +
                ", appTitle='" + appTitle + '\'' +
                ", developer='" + developer + '\'' +
                ", rating=" + rating +
                ", ratingCount=" + ratingCount +
                ", iconURL='" + iconUrl + '\'' +
                ", linkURL='" + linkUrl + '\'' +
                ", downloads='" + downloads + '\'' +
                ", price='" + price + '\'' +
                ", style='" + style + '\'' +
                ", screenshots=" + screenshots +
                ", fileSize=" + fileSize +
                ", categoryID=" + categoryId +
                '}';
    }

    public int compareByTitle(RecommendedTheme other) {
        // String.compareTo orders by UTF-16 code units, so the order is case-sensitive: "Zen"
        // sorts before "aqua". Both titles must be non-null, or a NullPointerException is thrown.
        return appTitle.compareTo(other.appTitle);
    }
}
