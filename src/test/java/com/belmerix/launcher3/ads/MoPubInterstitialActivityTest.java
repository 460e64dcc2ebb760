/*
 * Checks MoPubInterstitialActivity opened with an adUnitId and a screen extra. It first shows a
 * ProgressBar inside a container. Once the main looper has run, the ad has not filled and the
 * activity is finishing with RESULT_CANCELED.
 */
package com.belmerix.launcher3.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MoPubInterstitialActivityTest {

    @Test
    public void showsSpinnerThenCancelsWhenTheAdDoesNotFill() {
        Intent intent = new Intent().putExtra("adUnitId", "unit-1").putExtra("screen", "toolbar");
        ActivityController<MoPubInterstitialActivity> controller =
                Robolectric.buildActivity(MoPubInterstitialActivity.class, intent).setup();
        MoPubInterstitialActivity activity = controller.get();

        ViewGroup content = activity.findViewById(android.R.id.content);
        // The container is the first child of android.R.id.content, and the spinner is the
        // container's first child.
        ViewGroup container = (ViewGroup) content.getChildAt(0);
        assertTrue(container.getChildAt(0) instanceof ProgressBar);

        // Runs the main looper's queued work, where the unfilled ad load ends.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
