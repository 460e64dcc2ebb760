/*
 * ViewPager that reports swipes pushing past either end of its pages. The touch-down x is recorded
 * while intercepting; on finger up, the listener hears onSwipeLeft when the first page is showing
 * and the finger moved right, or onSwipeRight when the last page is showing and it moved left.
 * Normal paging is still passed to ViewPager for every event.
 */
package com.belmerix.launcher3.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SwipeOutViewPager extends ViewPager {

    public SwipeOutViewPager(Context context) {
        super(context);
    }

    public SwipeOutViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    OnSwipeOutListener listener;

    public void setOnSwipeOutListener(OnSwipeOutListener listener) {
        this.listener = listener;
    }

    private void notifyLeftSwipe() {
        if (this.listener != null) {
            this.listener.onSwipeLeft();
        }
    }

    private void notifyRightSwipe() {
        if (this.listener != null) {
            this.listener.onSwipeRight();
        }
    }

    /**
     * Recorded on each down in onInterceptTouchEvent and reset to 0 while a middle page is
     * showing.
     */
    float touchDownX;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // With a single page both tests hold, since 0 is also count minus 1, so either direction
        // can be reported.
        if (getCurrentItem() == 0 || getCurrentItem() == getAdapter().getCount() - 1) {
            final int action = e.getAction();
            float currentX = e.getX();
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                    if (getCurrentItem() == 0 && currentX > touchDownX) {
                        notifyLeftSwipe();
                    }
                    if (getCurrentItem() == getAdapter().getCount() - 1 && currentX < touchDownX) {
                        notifyRightSwipe();
                    }
                    break;
            }
        } else {
            touchDownX = 0;
        }
        return super.onTouchEvent(e);
    }

    public interface OnSwipeOutListener {
        void onSwipeLeft();

        void onSwipeRight();
    }
}
