package com.belmerix.videoplayer.lib.ui.renderer;

import com.belmerix.launcher3.ads.renderers.VideoNativeAdRenderer;

/**
 * Draws a MoPub video native ad between the videos, with the launcher's own renderer and layout.
 */
public class VideoPlayerNativeVideoAdRenderer extends VideoNativeAdRenderer {
}
