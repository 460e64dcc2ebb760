/*
 * Spacing decoration that picks its rule from the RecyclerView's layout manager. In a grid it
 * takes an item's column from its adapter position, in a staggered grid from its span index, and
 * both then go through the shared grid formula. For linear lists every item gets the full
 * horizontal spacing on both sides plus vertical spacing between items. includeEdge decides
 * whether the outer border gets spacing as well as the gaps between items.
 */
package com.belmerix.launcher3.view;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * {@link RecyclerView.ItemDecoration} implementation that adds horizontal and vertical spacing between items of a
 * grid, staggered grid or linear layout.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int horizontalSpacing;
    private int verticalSpacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration(int horizontalSpacing, int verticalSpacing, boolean includeEdge) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);

        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            int numberOfColumns = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
            // Treats every item as spanning one column, so the column is the position modulo the
            // span count.
            int column = position % numberOfColumns;
            applyGridOffsets(outRect, position, column, numberOfColumns);
        } else if (parent.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            int numberOfColumns = ((StaggeredGridLayoutManager) parent.getLayoutManager()).getSpanCount();
            int column = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
            applyGridOffsets(outRect, position, column, numberOfColumns);
        } else if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            outRect.left = horizontalSpacing;
            outRect.right = horizontalSpacing;

            // With includeEdge the first item gets top spacing and every item gets bottom spacing;
            // without it only items after the first get top spacing, leaving no outer gap above or
            // below.
            if (includeEdge) {
                if (position == 0) {
                    outRect.top = verticalSpacing;
                }
                outRect.bottom = verticalSpacing;
            } else {
                if (position > 0) {
                    outRect.top = verticalSpacing;
                }
            }
        }
    }

    private void applyGridOffsets(Rect outRect, int position, int column, int numberOfColumns) {
        if (includeEdge) {
            // Neighbouring cells together make one full spacing and the outer edges get a full
            // spacing: with spacing 30 and 3 columns, column 0 gets left 30 and right 10, column 1
            // gets 20 and 20, column 2 gets 10 and 30.
            outRect.left = horizontalSpacing * (numberOfColumns - column) / numberOfColumns;
            outRect.right = horizontalSpacing * (column + 1) / numberOfColumns;

            // Positions below the column count form the first row.
            if (position < numberOfColumns) {
                outRect.top = verticalSpacing;
            }
            outRect.bottom = verticalSpacing;
        } else {
            // Without edges the outer sides get 0 while inner gaps still add up to one spacing:
            // with 30 and 3 columns the columns get (0, 20), (10, 10) and (20, 0).
            outRect.left = horizontalSpacing * column / numberOfColumns;
            outRect.right = horizontalSpacing * (numberOfColumns - 1 - column) / numberOfColumns;

            if (position >= numberOfColumns) {
                outRect.top = verticalSpacing;
            }
        }
    }
}
