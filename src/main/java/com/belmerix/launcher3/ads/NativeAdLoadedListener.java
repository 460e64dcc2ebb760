/*
 * Reports each native ad load to an optional analytics tracker as an "admob_loaded" event, tagged
 * with the screen name given at construction and ad_type "native". Removals are ignored.
 */
package com.belmerix.launcher3.ads;

import android.support.annotation.Nullable;

import com.mopub.nativeads.MoPubNativeAdLoadedListener;
import com.belmerix.utilities.analytics.AnalyticsTracker;

import java.util.HashMap;
import java.util.Map;

public class NativeAdLoadedListener implements MoPubNativeAdLoadedListener {

	private final AnalyticsTracker listener;
	private final String screen;

	public NativeAdLoadedListener(String screen, @Nullable AnalyticsTracker listener) {
		this.screen = screen;
		this.listener = listener;
	}

	@Override
	public void onAdLoaded(int i) {
		if (listener != null) {
			Map<String, String> params = new HashMap<>();
			params.put("screen", screen);
			params.put("ad_type", "native");
			listener.trackEvent("admob_loaded", params);
		}
	}

	@Override
	public void onAdRemoved(int i) {

	}
}
