/*
 * A horizontal scroll view that, on every touch event, lets its parent intercept touches again
 * before normal scrolling handles the event, so an enclosing view can still take over the gesture.
 */
package com.velvotia.noteslib.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.HorizontalScrollView

class MyHorizontalScrollView : HorizontalScrollView {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Let the parent views intercept touch events again
        parent.requestDisallowInterceptTouchEvent(false)

        return super.onTouchEvent(ev)
    }
}
