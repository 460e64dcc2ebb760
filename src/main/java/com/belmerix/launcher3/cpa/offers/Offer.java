/*
 * Gson model of one offer entry. Each field binds to the JSON key in its @SerializedName, and
 * @Expose keeps it when Gson is built to skip unannotated fields. Gson fills the private fields by
 * reflection, so there are no setters and callers read values through the getters. localization
 * has no getter. Missing keys leave Java defaults: null strings and rating, 0.0 payout, false for
 * free.
 */
package com.belmerix.launcher3.cpa.offers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Offer {
    @Expose
    @SerializedName("app_id")
    private String appId;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("publisher")
    private String publisher;

    @Expose
    @SerializedName("appIdSub")
    private String appIdSub;

    @Expose
    @SerializedName("gaIdSub")
    private String gaIdSub;

    @Expose
    @SerializedName("app_category")
    private String appCategory;

    @Expose
    @SerializedName("link")
    private String link;

    @Expose
    @SerializedName("icon")
    private String icon;

    /**
     * Parsed as a double; an absent key leaves 0.0, the same as a real zero payout.
     */
    @Expose
    @SerializedName("payout")
    private double payout;

    @Expose
    @SerializedName("app_description")
    private String appDescription;

    @Expose
    @SerializedName("free")
    private boolean free;

    @Expose
    @SerializedName("rating")
    private Rating rating;

    /**
     * Gson runs the implicit no-arg constructor, so an absent key leaves this empty list rather
     * than null.
     */
    @Expose
    @SerializedName("localization")
    private List<Object> localization = new ArrayList<>();

    public boolean isFree() {
        return free;
    }

    public String getAppId() {
        return appId;
    }

    public String getName() {
        return name;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getAppIdSub() {
        return appIdSub;
    }

    public String getGaIdSub() {
        return gaIdSub;
    }

    public String getAppCategory() {
        return appCategory;
    }

    public String getLink() {
        return link;
    }

    public String getIcon() {
        return icon;
    }

    public double getPayout() {
        return payout;
    }

    public String getAppDescription() {
        return appDescription;
    }

    public Rating getRating() {
        return rating;
    }
}
