/*
 * Renders Facebook native ads into the native_ad_facebook layout by giving a FacebookViewBinder
 * the view id for each asset.
 */
package com.belmerix.launcher3.ads.renderers;

import com.mopub.nativeads.FacebookAdRenderer;
import com.belmerix.launcher3.theme.valentine.R;

public class FacebookNativeAdRenderer extends FacebookAdRenderer {

	public FacebookNativeAdRenderer() {
		// The advertiser name and the title both use R.id.ad_title, so they are bound to the same
		// view.
		super(new FacebookViewBinder
				.Builder(R.layout.native_ad_facebook)
				.titleId(R.id.ad_title)
				.textId(R.id.ad_text)
				.mediaViewId(R.id.native_ad_main_image)
				.adIconViewId(R.id.native_ad_icon_image)
				.adChoicesRelativeLayoutId(R.id.native_ad_choices_relative_layout)
				.advertiserNameId(R.id.ad_title)
				.callToActionId(R.id.ad_call_to_action)
				.build());
	}
}
