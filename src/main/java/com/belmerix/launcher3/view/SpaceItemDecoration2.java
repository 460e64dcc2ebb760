/*
 * Item decoration for linear lists that puts a fixed space before each item after the first, on
 * top for vertical lists and on the left for horizontal ones. The two flags add the same space
 * before the first item and after the last, the last being found by comparing the adapter position
 * with the adapter's item count.
 */
package com.belmerix.launcher3.view;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration2 extends RecyclerView.ItemDecoration {

    private final int spacing;
    private final boolean includeStart;
    private final boolean includeEnd;

    public SpaceItemDecoration2(int spacing) {
        this(spacing, false, false);
    }

    public SpaceItemDecoration2(int spacing, boolean includeStart, boolean includeEnd) {
        this.spacing = spacing;
        this.includeStart = includeStart;
        this.includeEnd = includeEnd;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // A zero or negative spacing adds no offsets at all.
        if (spacing <= 0) return;

        // True for every item at layout position 1 or later, and for position 0 only with
        // includeStart, because && binds tighter than ||.
        if (includeStart && parent.getChildLayoutPosition(view) < 1
                || parent.getChildLayoutPosition(view) >= 1) {
            if (getOrientation(parent) == LinearLayoutManager.VERTICAL) {
                outRect.top = spacing;
            } else {
                outRect.left = spacing;
            }
        }

        // Uses the adapter position, unlike the start check: with 8 items only position 7 gets the
        // end space.
        if (includeEnd && parent.getChildAdapterPosition(view) == getAdapterItemCount(parent) - 1) {
            if (getOrientation(parent) == LinearLayoutManager.VERTICAL) {
                outRect.bottom = spacing;
            } else {
                outRect.right = spacing;
            }
        }
    }

    private int getAdapterItemCount(RecyclerView parent) {
        return parent.getAdapter().getItemCount();
    }

    /**
     * Throws for any other layout manager, so both branches above need a LinearLayoutManager.
     */
    private int getOrientation(RecyclerView parent) {
        if (!(parent.getLayoutManager() instanceof LinearLayoutManager)) {
            throw new IllegalStateException(
                    "SpaceItemDecoration can only be used with a LinearLayoutManager.");
        }
        return ((LinearLayoutManager) parent.getLayoutManager()).getOrientation();
    }
}
