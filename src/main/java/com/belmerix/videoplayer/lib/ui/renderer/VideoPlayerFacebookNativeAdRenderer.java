package com.belmerix.videoplayer.lib.ui.renderer;

import com.mopub.nativeads.FacebookAdRenderer;
import com.belmerix.videoplayer.lib.R;

/**
 * Draws a Facebook native ad between the videos, in the native_ad_facebook layout.
 */
public class VideoPlayerFacebookNativeAdRenderer extends FacebookAdRenderer {

    public VideoPlayerFacebookNativeAdRenderer() {
        super(new FacebookViewBinder.Builder(R.layout.native_ad_facebook)
                .titleId(R.id.ad_title)
                .textId(R.id.ad_text)
                .mediaViewId(R.id.native_ad_main_image)
                .adIconViewId(R.id.native_ad_icon_image)
                .adChoicesRelativeLayoutId(R.id.native_ad_choices_relative_layout)
                .callToActionId(R.id.ad_call_to_action)
                .build());
    }
}
