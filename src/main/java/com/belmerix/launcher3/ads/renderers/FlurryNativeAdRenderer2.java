/*
 * Renders Flurry native ads into the shared native_ad layout by wrapping a plain ViewBinder inside
 * a FlurryViewBinder.
 */
package com.belmerix.launcher3.ads.renderers;

import com.mopub.nativeads.FlurryNativeAdRenderer;
import com.mopub.nativeads.FlurryViewBinder;
import com.mopub.nativeads.ViewBinder;
import com.belmerix.launcher3.theme.valentine.R;

public class FlurryNativeAdRenderer2 extends FlurryNativeAdRenderer {

	public FlurryNativeAdRenderer2() {
		// The inner ViewBinder uses the same view ids as StaticNativeAdRenderer, so both ad kinds
		// fill the same layout the same way.
		super(new FlurryViewBinder
				.Builder(new ViewBinder.Builder(R.layout.native_ad)
				.titleId(R.id.ad_title)
				.textId(R.id.ad_text)
				.mainImageId(R.id.native_ad_main_image)
				.iconImageId(R.id.native_ad_icon_image)
				.callToActionId(R.id.ad_call_to_action)
				.privacyInformationIconImageId(R.id.ad_privacy_info).build())
				.build());
	}
}
