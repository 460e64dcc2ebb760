/*
 * The activity's whole content is one DrawView. Touches build a single Path: a down starts a new
 * sub-path at the finger, each move adds a straight segment to it, and onDraw strokes the whole
 * path every time. The lines live only in the view's memory and are not saved anywhere.
 */
package com.velvotia.drawlib.activities

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.MotionEvent
import android.view.View

/**
 * Drawing: a white sheet on which a finger draws black lines.
 */
class DrawSplashActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(DrawView(this))
    }

    class DrawView(context: Context) : View(context) {
        private val path = Path()
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLACK
            style = Paint.Style.STROKE
            // Six dp in pixels; at density 2.0 (xhdpi) this gives a 12 px line.
            strokeWidth = 6 * resources.displayMetrics.density
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
        }

        init {
            setBackgroundColor(Color.WHITE)
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent): Boolean {
            // actionMasked strips the pointer index bits, so the down and move cases match for any
            // pointer.
            when (event.actionMasked) {
                // Returning true for the down is what keeps the move events coming to this view;
                // up and every other action return false and draw nothing.
                MotionEvent.ACTION_DOWN -> path.moveTo(event.x, event.y)
                MotionEvent.ACTION_MOVE -> path.lineTo(event.x, event.y)
                else -> return false
            }
            // Schedules onDraw, which strokes the whole path again, now including the new segment.
            invalidate()
            return true
        }

        override fun onDraw(canvas: Canvas) {
            canvas.drawPath(path, paint)
        }
    }
}
