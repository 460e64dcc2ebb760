/*
 * Owns one interstitial made for the activity and ad unit, with an inner listener that logs each
 * event for the screen, keeps the loading flag, and then forwards to the delegate the screen set.
 * load sets the flag and the listener clears it on load or failure, which lets needsReload tell an
 * idle, empty interstitial from one still loading. The interstitial is destroyed on ON_DESTROY
 * only when the activity is a LifecycleOwner.
 */
package com.belmerix.utilities.ads;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;

import com.belmerix.utilities.analytics.AnalyticsTracker;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

/**
 * Loads and shows one screen's interstitial, logs its events under the screen's name, and destroys
 * it with the activity.
 */
public class AdHelperMoPubInterstitial implements LifecycleObserver {

    private final MoPubInterstitial interstitial;
    private final Listener listener;
    /**
     * True from load until the listener reports a load or a failure.
     */
    private boolean loading;

    public AdHelperMoPubInterstitial(Activity activity, String adUnitId, String screen) {
        interstitial = new MoPubInterstitial(activity, adUnitId);
        listener = new Listener(AnalyticsTracker.getInstance(activity), screen);
        interstitial.setInterstitialAdListener(listener);
        // A plain activity gets no observer, so nothing here destroys the interstitial.
        if (activity instanceof LifecycleOwner) {
            ((LifecycleOwner) activity).getLifecycle().addObserver(this);
        }
    }

    public AdHelperMoPubInterstitial setListener(MoPubInterstitial.InterstitialAdListener listener) {
        // Stored in the inner listener rather than on the interstitial, so logging keeps running
        // whatever delegate is set; null stops the forwarding.
        this.listener.delegate = listener;
        return this;
    }

    public AdHelperMoPubInterstitial setAdListener(MoPubInterstitial.InterstitialAdListener listener) {
        return setListener(listener);
    }

    public AdHelperMoPubInterstitial setInterstitialAdListener(MoPubInterstitial.InterstitialAdListener listener) {
        return setListener(listener);
    }

    public void load() {
        loading = true;
        interstitial.load();
    }

    public void loadAd() {
        load();
    }

    public boolean isReady() {
        return interstitial.isReady();
    }

    public boolean isAdLoaded() {
        return isReady();
    }

    /**
     * True once a load has ended without an ad to show.
     */
    public boolean needsReload() {
        // Before any load, loading is false and nothing is ready, so this is true then as well;
        // while a load runs it is false.
        return !loading && !isReady();
    }

    public void show() {
        interstitial.show();
    }

    public void showAd() {
        show();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy() {
        interstitial.destroy();
    }

    /**
     * Logs each event, then hands it to the listener that the screen set.
     */
    private class Listener extends InterstitialAnalyticsListener {
        private MoPubInterstitial.InterstitialAdListener delegate;

        Listener(AnalyticsTracker tracker, String screen) {
            super(tracker, screen);
        }

        @Override
        public void onInterstitialLoaded(MoPubInterstitial ad) {
            // The flag is cleared before logging and forwarding, so a delegate that calls
            // needsReload sees the finished state.
            loading = false;
            super.onInterstitialLoaded(ad);
            if (delegate != null) delegate.onInterstitialLoaded(ad);
        }

        @Override
        public void onInterstitialFailed(MoPubInterstitial ad, MoPubErrorCode errorCode) {
            loading = false;
            super.onInterstitialFailed(ad, errorCode);
            if (delegate != null) delegate.onInterstitialFailed(ad, errorCode);
        }

        /**
         * Shown, clicked and dismissed leave the loading flag alone.
         */
        @Override
        public void onInterstitialShown(MoPubInterstitial ad) {
            super.onInterstitialShown(ad);
            if (delegate != null) delegate.onInterstitialShown(ad);
        }

        @Override
        public void onInterstitialClicked(MoPubInterstitial ad) {
            super.onInterstitialClicked(ad);
            if (delegate != null) delegate.onInterstitialClicked(ad);
        }

        @Override
        public void onInterstitialDismissed(MoPubInterstitial ad) {
            super.onInterstitialDismissed(ad);
            if (delegate != null) delegate.onInterstitialDismissed(ad);
        }
    }
}
