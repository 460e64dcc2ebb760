/*
 * Item decoration for a GridLayoutManager that gives cells at the outer edges a full spacing and
 * splits the gap between neighbouring cells into halves, so every gap has the same width. Offsets
 * are worked out per item from its span index and span size, then mirrored for right-to-left
 * layouts.
 */
package com.belmerix.launcher3.view;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridEdgeSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public GridEdgeSpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Cast without a check, so the RecyclerView must use a GridLayoutManager.
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();

        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int spanIndex = layoutParams.getSpanIndex();
        int spanSize = layoutParams.getSpanSize();

        if (spanIndex == 0) {
            outRect.left = spacing;
        } else {
            outRect.left = spacing/2;
        }

        // A cell reaches the last column when its span index plus span size equals the span count:
        // with 4 spans, an item at index 2 spanning 2 gets the full right spacing.
        if (spanIndex + spanSize == spanCount) {
            outRect.right = spacing;
        } else {
            outRect.right = spacing/2;
        }

        // Half spacing above and below makes stacked rows total one full spacing between them,
        // while the first and last rows get only half at the outer edge.
        outRect.top = spacing/2;
        outRect.bottom = spacing/2;

        if (isRtl(parent)) {
            // swap left and right
            int left = outRect.left;
            outRect.left = outRect.right;
            outRect.right = left;
        }

    }

    @SuppressLint({"NewApi", "WrongConstant"})
    private static boolean isRtl(RecyclerView recyclerView) {
        return recyclerView.getLayoutDirection() == 1;
    }
}
