/*
 * Touch listener that turns press-and-hold into repeated clicks: a click fires at once on touch
 * down, a first repeat follows after the initial delay, and further repeats follow at the interval
 * until the finger lifts or the gesture is cancelled. The posted runnable and the pressed view are
 * the state shared between onTouch and the repeat loop, and each repeat first checks that the view
 * is still enabled.
 */
package com.belmerix.launcher3.view;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

public class RepeatClickListener implements View.OnTouchListener {

    /**
     * Bound to the looper of the thread that creates the listener, where all repeats then run.
     */
    private final Handler handler = new Handler();
    private int initialDelayMillis;
    private int intervalMillis;
    private View pressedView;
    private final View.OnClickListener listener;

    /**
     * Reschedules itself before clicking so the interval holds from one repeat to the next; a
     * disabled view ends the loop and clears its pressed state.
     */
    private Runnable repeatRunnable = new Runnable() {
        public void run() {
            if(pressedView.isEnabled()) {
                handler.postDelayed(this, intervalMillis);
                listener.onClick(pressedView);
            } else {
                // the view was disabled while it is pressed
                handler.removeCallbacks(repeatRunnable);
                pressedView.setPressed(false);
                pressedView = null;
            }
        }
    };

    /**
     * @param initialDelay delay in millis before the first repeat
     * @param interval interval in millis
     * @param clickListener runnable to execute on down (1st) click and repeats
     */
    public RepeatClickListener(int initialDelay, int interval, View.OnClickListener clickListener) {
        if (clickListener == null) throw new IllegalArgumentException("null runnable");
        // Zero is allowed for either value, making repeats run as soon as the handler reaches
        // them.
        if (initialDelay < 0 || interval < 0) throw new IllegalArgumentException("negative interval");

        this.initialDelayMillis = initialDelay;
        this.intervalMillis = interval;
        this.listener = clickListener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Clearing pending runs first keeps a second touch down from starting a second
                // loop next to the first.
                handler.removeCallbacks(repeatRunnable);
                handler.postDelayed(repeatRunnable, initialDelayMillis);
                pressedView = view;
                pressedView.setPressed(true);
                listener.onClick(view);
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                handler.removeCallbacks(repeatRunnable);
                pressedView.setPressed(false);
                pressedView = null;
                return true;
        }

        // Other actions, such as moves, return false and leave the loop running.
        return false;
    }
}
