/*
 * Sits between a banner view and the screen's own listener: the constructor makes this helper the
 * view's listener and a lifecycle observer, each banner callback logs an event with the screen's
 * parameters and then forwards to the listener set through setBannerAdListener, and the banner is
 * destroyed when the lifecycle reaches ON_DESTROY. load only asks the view for an ad.
 */
package com.belmerix.utilities.ads;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;

import com.belmerix.utilities.analytics.AnalyticsTracker;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the banner of a screen, logs its events under the screen's name, and destroys it with the
 * screen's lifecycle.
 */
public class AdHelperMoPub implements LifecycleObserver, MoPubView.BannerAdListener {

    private final MoPubView view;
    private final AnalyticsTracker tracker;
    /**
     * Sent with every event; holds the screen name and the ad type, plus an error code only during
     * a failure's track call.
     */
    private final Map<String, String> params = new HashMap<>();
    private MoPubView.BannerAdListener listener;

    public AdHelperMoPub(MoPubView view, AnalyticsTracker tracker, String screen, Lifecycle lifecycle) {
        this.view = view;
        this.tracker = tracker;
        params.put("screen", screen);
        params.put("ad_type", "banner");
        view.setBannerAdListener(this);
        lifecycle.addObserver(this);
    }

    public AdHelperMoPub setBannerAdListener(MoPubView.BannerAdListener listener) {
        this.listener = listener;
        return this;
    }

    public AdHelperMoPub setAdListener(MoPubView.BannerAdListener listener) {
        return setBannerAdListener(listener);
    }

    public void load() {
        view.loadAd();
    }

    public void loadAd() {
        load();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy() {
        view.destroy();
    }

    /**
     * With a null tracker nothing is logged, but the caller's listener still gets the callback.
     */
    private void track(String event) {
        if (tracker != null) {
            tracker.track(event, params);
        }
    }

    @Override
    public void onBannerLoaded(MoPubView banner) {
        track("admob_loaded");
        if (listener != null) listener.onBannerLoaded(banner);
    }

    @Override
    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
        // The error code is put in just for this event and taken out after, so later events on the
        // same map don't carry it.
        params.put("error_code", String.valueOf(errorCode));
        track("admob_failed_to_load");
        params.remove("error_code");
        if (listener != null) listener.onBannerFailed(banner, errorCode);
    }

    @Override
    public void onBannerClicked(MoPubView banner) {
        track("admob_clicked");
        if (listener != null) listener.onBannerClicked(banner);
    }

    @Override
    public void onBannerExpanded(MoPubView banner) {
        track("admob_opened");
        if (listener != null) listener.onBannerExpanded(banner);
    }

    @Override
    public void onBannerCollapsed(MoPubView banner) {
        track("admob_closed");
        if (listener != null) listener.onBannerCollapsed(banner);
    }
}
