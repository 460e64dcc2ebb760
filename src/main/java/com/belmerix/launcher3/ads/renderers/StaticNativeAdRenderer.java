/*
 * Renders static MoPub native ads into the native_ad layout, binding the title, text, main image,
 * icon, call-to-action and privacy icon views.
 */
package com.belmerix.launcher3.ads.renderers;

import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.ViewBinder;
import com.belmerix.launcher3.theme.valentine.R;

public class StaticNativeAdRenderer extends MoPubStaticNativeAdRenderer {

	public StaticNativeAdRenderer() {
		// The main image is bound as a plain image view id, not as a media layout.
		super(new ViewBinder
				.Builder(R.layout.native_ad)
				.titleId(R.id.ad_title)
				.textId(R.id.ad_text)
				.mainImageId(R.id.native_ad_main_image)
				.iconImageId(R.id.native_ad_icon_image)
				.callToActionId(R.id.ad_call_to_action)
				.privacyInformationIconImageId(R.id.ad_privacy_info)
				.build());
	}
}
