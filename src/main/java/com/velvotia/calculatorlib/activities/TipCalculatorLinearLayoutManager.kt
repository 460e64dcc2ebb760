package com.velvotia.calculatorlib.activities

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSmoothScroller
import android.support.v7.widget.RecyclerView

/**
 * A picker row: each item takes a fifth of the row's width, and the row is padded by two items at
 * each end so that the first and last values can reach the centre. The padding is the layout
 * manager's own, so the items are still drawn in it. A smooth scroll to a position ends with that
 * item in the centre.
 */
class TipCalculatorLinearLayoutManager(
    context: Context,
    orientation: Int,
    reverseLayout: Boolean,
    private val rowWidth: () -> Int
) : LinearLayoutManager(context, orientation, reverseLayout) {

    private val itemWidth get() = rowWidth() / ITEMS_SHOWN

    override fun checkLayoutParams(lp: RecyclerView.LayoutParams?): Boolean {
        lp?.width = itemWidth
        return super.checkLayoutParams(lp)
    }

    override fun getPaddingLeft() = (rowWidth() - itemWidth) / 2

    override fun getPaddingRight() = paddingLeft

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val scroller = object : LinearSmoothScroller(recyclerView.context) {
            override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int) =
                (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2

            // At least 1 ms, so that a scroll to the item already in the centre still ends in an
            // idle state, which marks that item.
            override fun calculateTimeForScrolling(dx: Int) = maxOf(1, super.calculateTimeForScrolling(dx))
        }
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }

    private companion object {
        const val ITEMS_SHOWN = 5
    }
}
