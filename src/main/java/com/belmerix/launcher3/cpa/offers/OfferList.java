/*
 * Gson wrapper whose "offers" array becomes this list; an absent key leaves it empty, not null.
 */
package com.belmerix.launcher3.cpa.offers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class OfferList {
    @Expose
    @SerializedName("offers")
    private List<Offer> offers = new ArrayList<>();

    public List<Offer> getOffers() {
        return offers;
    }
}
