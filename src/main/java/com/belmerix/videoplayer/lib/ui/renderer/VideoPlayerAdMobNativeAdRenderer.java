package com.belmerix.videoplayer.lib.ui.renderer;

import com.belmerix.launcher3.ads.renderers.AdmobNativeAdRenderer;

/**
 * Draws an AdMob native ad between the videos, with the launcher's own renderer and layout.
 */
public class VideoPlayerAdMobNativeAdRenderer extends AdmobNativeAdRenderer {
}
