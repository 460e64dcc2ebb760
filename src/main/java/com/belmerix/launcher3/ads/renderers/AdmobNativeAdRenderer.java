/*
 * Renders Google Play Services native ads into the native_ad_admob layout, mapping each ad asset
 * to a view id through a MediaViewBinder.
 */
package com.belmerix.launcher3.ads.renderers;

import com.mopub.nativeads.GooglePlayServicesAdRenderer;
import com.mopub.nativeads.MediaViewBinder;
import com.belmerix.launcher3.theme.valentine.R;

public class AdmobNativeAdRenderer extends GooglePlayServicesAdRenderer {

	public AdmobNativeAdRenderer() {
		// The ad choices container is passed as an extra under the key ad_choices_container, not
		// through a dedicated builder method.
		super(new MediaViewBinder.Builder(R.layout.native_ad_admob)
				.mediaLayoutId(R.id.native_ad_main_image)
				.iconImageId(R.id.native_ad_icon_image)
				.titleId(R.id.ad_title)
				.textId(R.id.ad_text)
				.callToActionId(R.id.ad_call_to_action)
				.addExtra("ad_choices_container", R.id.native_ad_choices_icon_container)
				.privacyInformationIconImageId(R.id.ad_privacy_info)
				.build());
	}
}
