package com.belmerix.videoplayer.lib.ui.renderer;

import com.belmerix.launcher3.ads.renderers.FlurryNativeAdRenderer2;

/**
 * Draws a Flurry native ad between the videos, with the launcher's own renderer and layout.
 */
public class VideoPlayerFlurryNativeAdRenderer extends FlurryNativeAdRenderer2 {
}
