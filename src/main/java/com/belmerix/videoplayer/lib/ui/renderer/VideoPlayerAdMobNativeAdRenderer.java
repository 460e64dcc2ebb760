package com.belmerix.videoplayer.lib.ui.renderer;

import com.mopub.nativeads.GooglePlayServicesAdRenderer;
import com.mopub.nativeads.MediaViewBinder;
import com.belmerix.videoplayer.lib.R;

/**
 * Draws an AdMob native ad between the videos, in the native_ad_admob layout.
 */
public class VideoPlayerAdMobNativeAdRenderer extends GooglePlayServicesAdRenderer {

    public VideoPlayerAdMobNativeAdRenderer() {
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
