package com.belmerix.videoplayer.lib.ui.renderer;

import com.belmerix.launcher3.ads.renderers.StaticNativeAdRenderer;

/**
 * Draws a MoPub static native ad between the videos, with the launcher's own renderer and layout.
 */
public class VideoPlayerNativeAdRenderer extends StaticNativeAdRenderer {
}
