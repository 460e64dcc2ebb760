/*
 * Snaps a RecyclerView so the item picked by findCenterView lines its leading edge up with the
 * list's start padding; despite the name, it aligns starts, not centres. The RecyclerView asks
 * findSnapView for a target, then calculateDistanceToFinalSnap for how far to scroll to it. For a
 * LinearLayoutManager the target is either the first visible item or the one after it, and no snap
 * happens once the last item is fully shown. The orientation helpers are created on first use and
 * kept for later calls.
 */
package com.belmerix.launcher3.view;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CenterSnapHelper extends LinearSnapHelper {

    private OrientationHelper verticalHelper;
    private OrientationHelper horizontalHelper;

    /**
     * Creates a fresh helper for each call; the superclass throws IllegalStateException if the
     * RecyclerView already has a fling listener set.
     */
    public static void attachSnapHelper(@Nullable RecyclerView recyclerView) {
        new CenterSnapHelper().attachToRecyclerView(recyclerView);
    }

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) throws IllegalStateException {
        super.attachToRecyclerView(recyclerView);
    }

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        // Index 0 is the horizontal scroll and index 1 the vertical one, and an axis that cannot
        // scroll stays 0. For example, a view whose decorated start is 120 with a start padding of
        // 16 gives a scroll of 104.
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            out[0] = getDistanceToStart(targetView, getHorizontalHelper(layoutManager));
        } else {
            out[0] = 0;
        }
        if (layoutManager.canScrollVertically()) {
            out[1] = getDistanceToStart(targetView, getVerticalHelper(layoutManager));
        } else {
            out[1] = 0;
        }
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        // Only linear layouts get the first-or-next choice; other managers keep LinearSnapHelper's
        // own centre search.
        if (layoutManager instanceof LinearLayoutManager) {
            if (layoutManager.canScrollHorizontally()) {
                return findCenterView(layoutManager, getHorizontalHelper(layoutManager));
            } else {
                return findCenterView(layoutManager, getVerticalHelper(layoutManager));
            }
        } else {
            return super.findSnapView(layoutManager);
        }
    }

    /**
     * Positive when the view starts after the padded edge and negative when it is partly scrolled
     * past it.
     */
    private int getDistanceToStart(View targetView, OrientationHelper helper) {
        return helper.getDecoratedStart(targetView) -
                helper.getStartAfterPadding();
    }

    private View findCenterView(RecyclerView.LayoutManager layoutManager,
                                OrientationHelper helper) {

        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;

            int firstVisibleChild = linearManager.findFirstVisibleItemPosition();
            // An empty list also lands here: the item count is 0 and the last completely visible
            // position is NO_POSITION, which is -1, so the two match.
            boolean lastItemIsFullyVisible = linearManager.findLastCompletelyVisibleItemPosition() ==
                    layoutManager.getItemCount()-1;

            // No visible items, or the last item is already fully visible, so return null
            if (firstVisibleChild == RecyclerView.NO_POSITION || lastItemIsFullyVisible) {
                return null;
            }

            // The end test below uses the same axis as the helper, so one rule serves both
            // orientations.
            View firstChildView = layoutManager.findViewByPosition(firstVisibleChild);

            // if the item's end point is at least half of its measurement return it
            if (helper.getDecoratedEnd(firstChildView) >= helper.getDecoratedMeasurement(firstChildView) / 2 && helper.getDecoratedEnd(firstChildView) > 0) {
                return firstChildView;

            } else {
                // if the last child is fully visible return null, we don't need to scroll
                if (linearManager.findLastCompletelyVisibleItemPosition()==layoutManager.getItemCount()-1) {
                    return null;
                } else {
                    // return the next view if there is one
                    return layoutManager.findViewByPosition(firstVisibleChild+1);
                }
            }
        } else {
            return super.findSnapView(layoutManager);
        }
    }

    /**
     * Built once from the first layout manager passed in and reused on every later call.
     */
    private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        if (verticalHelper == null) {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return verticalHelper;
    }

    private OrientationHelper getHorizontalHelper(
            RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }
}
