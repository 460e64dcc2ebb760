/*
 * Stand-in for the MoPub ads SDK: the renderer that draws a native ad into the views of a MediaViewBinder.
 */
package com.mopub.nativeads;

public class MoPubVideoNativeAdRenderer implements MoPubAdRenderer {

    public MoPubVideoNativeAdRenderer(MediaViewBinder viewBinder) {
    }
}
