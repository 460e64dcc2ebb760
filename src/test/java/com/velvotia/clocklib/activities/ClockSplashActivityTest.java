/*
 * Starts ClockSplashActivity as the toolbar's clock action does and checks that its TextClock
 * shows a time. Before reading the text it pushes the visibility change that starts the clock.
 */
package com.velvotia.clocklib.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClockSplashActivityTest {

    @Test
    public void showsTheTime() {
        // As the toolbar's clock action starts it.
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, ClockSplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ClockSplashActivity activity = Robolectric.buildActivity(ClockSplashActivity.class, intent).setup().visible().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The clock is the content view's first child.
        TextClock clock = (TextClock) content.getChildAt(0);
        // Robolectric does not pass the window's visibility on to the views, which starts the clock.
        clock.onVisibilityAggregated(true);
        // Idling runs the update the clock schedules once it becomes visible.
        shadowOf(Looper.getMainLooper()).idle();
        // One or two hour digits, a colon, two minute digits, then anything else, so both 12- and
        // 24-hour formats pass.
        assertTrue(clock.getText().toString().matches("\\d{1,2}:\\d{2}.*"));
    }
}
