package com.belmerix.launcher3.util;

import android.support.v7.widget.RecyclerView;

/**
 * Told how a feed list scrolls, so that its host can react to it.
 */
public interface FeedScrollListener {

    void onScrollStateChanged(RecyclerView recyclerView, int newState);

    void onScrolled(RecyclerView recyclerView, int dx, int dy);
}
