/*
 * Renders MoPub video native ads into the native_ad_video layout through a MediaViewBinder.
 */
package com.belmerix.launcher3.ads.renderers;

import com.mopub.nativeads.MediaViewBinder;
import com.mopub.nativeads.MoPubVideoNativeAdRenderer;
import com.belmerix.launcher3.theme.valentine.R;

public class VideoNativeAdRenderer extends MoPubVideoNativeAdRenderer {

	public VideoNativeAdRenderer() {
		// mediaLayoutId reuses the native_ad_main_image id, so the video fills the slot that the
		// other layouts use for the main image.
		super(new MediaViewBinder
				.Builder(R.layout.native_ad_video)
				.mediaLayoutId(R.id.native_ad_main_image)
				.iconImageId(R.id.native_ad_icon_image)
				.privacyInformationIconImageId(R.id.ad_privacy_info)
				.callToActionId(R.id.ad_call_to_action)
				.titleId(R.id.ad_title)
				.textId(R.id.ad_text)
				.build());
	}
}
