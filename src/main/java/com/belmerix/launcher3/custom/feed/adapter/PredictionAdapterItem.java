/*
 * Holds one sun sign prediction for a card by reference. The getter is marked nullable because it
 * returns null until setPrediction is called, or after it is called with null. The base item
 * receives the listener and the integer 5.
 */
package com.belmerix.launcher3.custom.feed.adapter;

import android.support.annotation.Nullable;

import com.belmerix.launcher3.api.horoscope.SunSignPrediction;
import com.belmerix.launcher3.custom.FeedActionListener;
import com.belmerix.launcher3.custom.feed.BaseFeedAdapter.AdapterItem;

public class PredictionAdapterItem extends AdapterItem {

    private SunSignPrediction prediction;

    public PredictionAdapterItem(FeedActionListener listener) {
        super(listener, 5);
    }

    public void setPrediction(SunSignPrediction prediction) {
        this.prediction = prediction;
    }

    @Nullable
    public SunSignPrediction getPrediction() {
        return this.prediction;
    }

}
