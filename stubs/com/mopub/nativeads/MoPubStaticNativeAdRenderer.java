/*
 * Stand-in for the MoPub ads SDK: the renderer that draws a native ad into the views of a ViewBinder.
 */
package com.mopub.nativeads;

public class MoPubStaticNativeAdRenderer implements MoPubAdRenderer {

    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
    }
}
