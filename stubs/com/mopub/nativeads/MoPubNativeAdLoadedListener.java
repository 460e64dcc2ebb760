/*
 * Stand-in for the MoPub ads SDK: told when a native ad is placed into or taken out of a list.
 */
package com.mopub.nativeads;

public interface MoPubNativeAdLoadedListener {
    void onAdLoaded(int position);

    void onAdRemoved(int position);
}
