/*
 * Checks DefaultLauncherActivity. On launch it opens the home-app chooser and starts a hint
 * service: BasicOverlayService when overlays may be drawn, ToastOverlayService otherwise. Coming
 * back to it, acted out as a pause followed by a resume, finishes it, and stopping it stops the
 * overlay service a single time.
 */
package com.belmerix.launcher3.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.belmerix.launcher3.services.BasicOverlayService;
import com.belmerix.launcher3.services.ToastOverlayService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class DefaultLauncherActivityTest {

    @Test
    public void opensTheHomeChooserAndShowsTheHintInTheOverlayWhenAllowedElseInAToast() {
        // Both overlay cases run in one test, each with a freshly built activity.
        for (boolean overlay : new boolean[]{true, false}) {
            ShadowSettings.setCanDrawOverlays(overlay);
            DefaultLauncherActivity activity = Robolectric.buildActivity(DefaultLauncherActivity.class,
                    new Intent().putExtra("from", "settings")).setup().get();

            // A MAIN intent in the HOME category is what lists the installed home apps to choose
            // from.
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_MAIN, chooser.getAction());
            assertTrue(chooser.hasCategory(Intent.CATEGORY_HOME));
            Intent hint = shadowOf(activity).getNextStartedService();
            assertEquals((overlay ? BasicOverlayService.class : ToastOverlayService.class).getName(),
                    hint.getComponent().getClassName());
        }
    }

    @Test
    public void comingBackFromTheChooserStopsTheHintOnceAndCloses() {
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<DefaultLauncherActivity> controller = Robolectric.buildActivity(DefaultLauncherActivity.class).setup();

        // A pause followed by a resume acts out coming back from the chooser.
        controller.pause().resume();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop();

        assertEquals(BasicOverlayService.class.getName(), shadowOf(controller.get()).getNextStoppedService().getComponent().getClassName());
        // A second read that finds nothing proves the service was stopped only once across the
        // resume and the stop.
        assertNull(shadowOf(controller.get()).getNextStoppedService());
    }
}
