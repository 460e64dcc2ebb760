package com.belmerix.videoplayer.lib.ui.renderer;

import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.ViewBinder;
import com.belmerix.videoplayer.lib.R;

/**
 * Draws a static native ad between the videos, in the native_ad layout.
 */
public class VideoPlayerNativeAdRenderer extends MoPubStaticNativeAdRenderer {

    public VideoPlayerNativeAdRenderer() {
        super(new ViewBinder.Builder(R.layout.native_ad)
                .titleId(R.id.ad_title)
                .textId(R.id.ad_text)
                .mainImageId(R.id.native_ad_main_image)
                .iconImageId(R.id.native_ad_icon_image)
                .callToActionId(R.id.ad_call_to_action)
                .privacyInformationIconImageId(R.id.ad_privacy_info)
                .build());
    }
}
