package com.belmerix.videoplayer.lib.ui.renderer;

import com.mopub.nativeads.MediaViewBinder;
import com.mopub.nativeads.MoPubVideoNativeAdRenderer;
import com.belmerix.videoplayer.lib.R;

/**
 * Draws a native video ad between the videos, in the native_ad_video layout.
 */
public class VideoPlayerNativeVideoAdRenderer extends MoPubVideoNativeAdRenderer {

    public VideoPlayerNativeVideoAdRenderer() {
        super(new MediaViewBinder.Builder(R.layout.native_ad_video)
                .mediaLayoutId(R.id.native_ad_main_image)
                .iconImageId(R.id.native_ad_icon_image)
                .titleId(R.id.ad_title)
                .textId(R.id.ad_text)
                .callToActionId(R.id.ad_call_to_action)
                .privacyInformationIconImageId(R.id.ad_privacy_info)
                .build());
    }
}
