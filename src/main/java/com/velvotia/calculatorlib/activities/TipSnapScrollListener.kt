package com.velvotia.calculatorlib.activities

import android.content.res.ColorStateList
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SnapHelper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.velvotia.calculatorlib.R

/**
 * When a picker stops scrolling, its centred value turns white, the centre mark shows and
 * onSnapped runs. When it starts scrolling again, the value gets its item colour back and the mark
 * hides.
 */
class TipSnapScrollListener(
    private val snapHelper: SnapHelper,
    private val centerImageView: ImageView,
    private val onSnapped: () -> Unit
) : RecyclerView.OnScrollListener() {

    private var snappedText: TextView? = null
    private var itemTextColors: ColorStateList? = null

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        restoreSnappedTextColor()
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            return
        }
        snappedText = snapHelper.findSnapView(recyclerView.layoutManager)?.findViewById(R.id.itemName)
        snappedText?.let {
            itemTextColors = it.textColors
            it.setTextColor(Color.WHITE)
        }
        centerImageView.visibility = View.VISIBLE
        onSnapped()
    }

    fun restoreSnappedTextColor() {
        snappedText?.setTextColor(itemTextColors)
        snappedText = null
        centerImageView.visibility = View.INVISIBLE
    }
}
