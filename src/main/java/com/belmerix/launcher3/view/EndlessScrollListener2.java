/*
 * Scroll listener that asks for more data when the user nears the end of a list laid out by a
 * LinearLayoutManager. On each scroll it compares the item count with the last visible position
 * and, once the end is within five items, calls onLoadMore. A true result sets a loading flag that
 * blocks further calls until the owner calls resetLoading after its load finishes.
 */
package com.belmerix.launcher3.view;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class EndlessScrollListener2 extends RecyclerView.OnScrollListener {

    private final OnLoadMoreListener loadMoreListener;
    private final LinearLayoutManager layoutManager;
    private boolean loading;
    private int totalItemCount;
    private int lastVisiblePosition;

    public EndlessScrollListener2(RecyclerView recyclerView, OnLoadMoreListener loadMoreListener) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            throw new IllegalArgumentException("RecyclerView layout manager must be instance of LinearLayoutManager");
        }
        this.layoutManager = (LinearLayoutManager) layoutManager;
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        totalItemCount = layoutManager.getItemCount();
        lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        // With 20 items and the last visible position at 15, 20 <= 20 triggers a load; at position
        // 14 it does not.
        if (!loading && totalItemCount <= (lastVisiblePosition + 5)) {
            if(loadMoreListener != null) {
                if (loadMoreListener.onLoadMore()) {
                    loading = true;
                }
            }
        }
    }

    public void resetLoading(){
        loading = false;
    }

    public interface OnLoadMoreListener {
        boolean onLoadMore();
    }
}
