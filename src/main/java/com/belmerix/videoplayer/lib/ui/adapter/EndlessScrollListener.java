/*
 * Asks for the next page while scrolling once the last visible row comes within five rows of the
 * end. A load counts as started only when onLoadMore returns true, and that blocks further
 * requests until setLoading clears the flag.
 */
package com.belmerix.videoplayer.lib.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private static final int VISIBLE_THRESHOLD = 5;

    private final LinearLayoutManager mLayoutManager;
    private final OnLoadMoreListener mListener;

    private int mTotalItemCount;
    private int mLastVisibleItem;
    private boolean mLoading;

    /**
     * Throws IllegalArgumentException unless a LinearLayoutManager is already set on the
     * RecyclerView, so set the layout manager before constructing.
     */
    public EndlessScrollListener(RecyclerView recyclerView, OnLoadMoreListener listener) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            throw new IllegalArgumentException("RecyclerView layout manager must be instance of LinearLayoutManager");
        }
        mLayoutManager = ((LinearLayoutManager) layoutManager);
        mListener = listener;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

        mTotalItemCount = mLayoutManager.getItemCount();
        mLastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
        // With 20 items, last visible position 15 gives 20 <= 20 and triggers a load, while
        // position 14 does not.
        if (!mLoading && mTotalItemCount <= mLastVisibleItem + VISIBLE_THRESHOLD) {
            if (mListener != null && mListener.onLoadMore()) {
                mLoading = true;
            }
        }
    }

    /**
     * Clears the in-progress flag so the next qualifying scroll can ask for more.
     */
    public void setLoading() {
        mLoading = false;
    }

    public interface OnLoadMoreListener {

        /**
         * @return Returns true if a new data load was initiated
         */
        boolean onLoadMore();
    }
}
