/*
 * Gson model of an offer's rating object, read through Offer.getRating; absent keys leave votes 0
 * and average 0.0.
 */
package com.belmerix.launcher3.cpa.offers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Rating {

    @Expose
    @SerializedName("votes")
    private int votes;

    @Expose
    @SerializedName("average")
    private float average;

    public int getVotes() {
        return votes;
    }

    public float getAverage() {
        return average;
    }
}
