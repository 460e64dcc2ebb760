/*
 * Builds a MoPubRecyclerAdapter around a list's own adapter, using client-side positions for the
 * ads and registering each renderer given, and returns it for the list to use in place of the
 * original.
 */
package com.belmerix.utilities.ads.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.mopub.nativeads.MoPubAdRenderer;
import com.mopub.nativeads.MoPubNativeAdPositioning;
import com.mopub.nativeads.MoPubRecyclerAdapter;

/**
 * Wraps a list's adapter in one that places native ads at the given positions, drawn by the given
 * renderers.
 */
public class MoPubAdapterFactory {

    public static MoPubRecyclerAdapter create(Activity activity, RecyclerView.Adapter adapter,
                                              MoPubNativeAdPositioning.MoPubClientPositioning positioning,
                                              MoPubAdRenderer... renderers) {
        MoPubRecyclerAdapter adRecyclerAdapter = new MoPubRecyclerAdapter(activity, adapter, positioning);
        // Renderers are registered in the order passed; with none passed the loop does nothing and
        // no renderer is registered.
        for (MoPubAdRenderer renderer : renderers) {
            adRecyclerAdapter.registerAdRenderer(renderer);
        }
        return adRecyclerAdapter;
    }

    public static MoPubRecyclerAdapter createAdapter(Activity activity, RecyclerView.Adapter adapter,
                                                     MoPubNativeAdPositioning.MoPubClientPositioning positioning,
                                                     MoPubAdRenderer... renderers) {
        // Same result as create, under a second name.
        return create(activity, adapter, positioning, renderers);
    }
}
