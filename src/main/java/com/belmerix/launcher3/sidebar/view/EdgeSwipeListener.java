package com.belmerix.launcher3.sidebar.view;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Reports a horizontal drag on the edge handle once it passes the touch slop. As with
 * SwipeOutViewPager, a swipe is named for the edge it pulls out of: a finger moving left is
 * onSwipeRight, a finger moving right is onSwipeLeft. Each drag is reported at most once.
 */
public abstract class EdgeSwipeListener implements View.OnTouchListener {

    private float downX;
    private boolean reported;

    public abstract boolean onSwipeLeft();

    public abstract boolean onSwipeRight();

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                reported = false;
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float dx = event.getRawX() - downX;
                if (!reported && Math.abs(dx) > ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
                    reported = true;
                    return dx > 0 ? onSwipeLeft() : onSwipeRight();
                }
                return true;
            default:
                return false;
        }
    }
}
