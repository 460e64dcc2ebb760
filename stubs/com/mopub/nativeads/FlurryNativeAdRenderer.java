/*
 * Stand-in for the MoPub ads SDK's Flurry mediation: the renderer of Flurry native ads.
 */
package com.mopub.nativeads;

public class FlurryNativeAdRenderer implements MoPubAdRenderer {

    public FlurryNativeAdRenderer(FlurryViewBinder viewBinder) {
    }
}
