package com.belmerix.videoplayer.lib.ui.renderer;

import com.mopub.nativeads.FlurryNativeAdRenderer;
import com.mopub.nativeads.FlurryViewBinder;
import com.mopub.nativeads.ViewBinder;
import com.belmerix.videoplayer.lib.R;

/**
 * Draws a Flurry native ad between the videos, in the native_ad layout.
 */
public class VideoPlayerFlurryNativeAdRenderer extends FlurryNativeAdRenderer {

    public VideoPlayerFlurryNativeAdRenderer() {
        super(new FlurryViewBinder.Builder(new ViewBinder.Builder(R.layout.native_ad)
                .titleId(R.id.ad_title)
                .textId(R.id.ad_text)
                .mainImageId(R.id.native_ad_main_image)
                .iconImageId(R.id.native_ad_icon_image)
                .callToActionId(R.id.ad_call_to_action)
                .privacyInformationIconImageId(R.id.ad_privacy_info)
                .build())
                .build());
    }
}
