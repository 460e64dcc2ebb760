/*
 * Static helpers for native ads in a MoPubRecyclerAdapter: createRenderers builds one renderer per
 * ad source, and loadAds starts loading unless the device is detected as running in a test lab.
 */
package com.belmerix.launcher3.ads;

import android.content.ContentResolver;

import com.mopub.nativeads.MoPubAdRenderer;
import com.mopub.nativeads.MoPubRecyclerAdapter;
import com.belmerix.launcher3.ads.renderers.AdmobNativeAdRenderer;
import com.belmerix.launcher3.ads.renderers.FacebookNativeAdRenderer;
import com.belmerix.launcher3.ads.renderers.FlurryNativeAdRenderer2;
import com.belmerix.launcher3.ads.renderers.StaticNativeAdRenderer;
import com.belmerix.launcher3.ads.renderers.VideoNativeAdRenderer;
import com.belmerix.utilities.helpers.SystemSettings;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;

public class NativeAdUtils {

	/**
	 * Each call returns a new array of five renderers in the order Admob, Flurry, Facebook,
	 * static, video.
	 */
	public static MoPubAdRenderer[] createRenderers() {
		List<MoPubAdRenderer> renderers = new ArrayList<>();
		renderers.add(new AdmobNativeAdRenderer());
		renderers.add(new FlurryNativeAdRenderer2());
		renderers.add(new FacebookNativeAdRenderer());
		renderers.add(new StaticNativeAdRenderer());
		renderers.add(new VideoNativeAdRenderer());

		return renderers.toArray(new MoPubAdRenderer[0]);
	}

	public static void loadAds(ContentResolver contentResolver,
							   MoPubRecyclerAdapter adapter,
							   String adUnitId) {

		// A null resolver skips the test-lab check and falls through to loading, so ads are
		// requested whenever no resolver is given.
		if (contentResolver != null && SystemSettings.isInTestLab(contentResolver)) {
			Logger.debug("loadAd: in FirebaseTestLab, not showing ads");
		}
		else {
			// Only this branch requests ads; in a test lab the method only logs.
			adapter.loadAds(adUnitId);
		}

	}
}
