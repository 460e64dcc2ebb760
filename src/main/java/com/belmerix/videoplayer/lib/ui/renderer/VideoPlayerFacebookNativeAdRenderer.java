package com.belmerix.videoplayer.lib.ui.renderer;

import com.belmerix.launcher3.ads.renderers.FacebookNativeAdRenderer;

/**
 * Draws a Facebook native ad between the videos, with the launcher's own renderer and layout.
 */
public class VideoPlayerFacebookNativeAdRenderer extends FacebookNativeAdRenderer {
}
