/*
 * Runs the first-start welcome screen: launch opens WelcomeActivity from a launcher intent and
 * drains the main looper. After an optional wallpaper choice and the start button, the test reads
 * what was applied: the wallpapers recorded by WallpaperShadow, the search bar colour and alpha in
 * preferences, and the current icon pack. It then expects HubLauncher to open and the welcome
 * screen to finish.
 */
package com.belmerix.launcher3.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.android.launcher3.Utilities;
import com.belmerix.launcher3.HubLauncher;
import com.belmerix.launcher3.personalize.WallpaperShadow;
import com.belmerix.launcher3.theme.valentine.R;
import com.google.android.apps.nexuslauncher.CustomIconUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WelcomeActivityTest {

    private static WelcomeActivity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class, main).setup().get();
        // The idle runs the work posted during setup, so the carousel is filled before the test
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void carouselShowsTheWallpapers_andStartAppliesTheChosenThemeThenOpensTheHomeScreen() {
        WelcomeActivity activity = launch();
        RecyclerView carousel = activity.findViewById(R.id.wallpapers_recycler_view);
        String[] wallpapers = activity.getResources().getStringArray(R.array.wallpapers);
        // The carousel holds one more item than the wallpapers array.
        assertEquals(1 + wallpapers.length, carousel.getAdapter().getItemCount());

        // Taps the item at adapter position 1 before start is pressed.
        carousel.findViewHolderForAdapterPosition(1).itemView.performClick();
        activity.findViewById(R.id.start_button).performClick();
        // The idle lets everything the start button posted finish before the results are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(WallpaperShadow.get(WallpaperManager.FLAG_SYSTEM));
        assertNotNull(WallpaperShadow.get(WallpaperManager.FLAG_LOCK));
        // The stored bar colour is the theme colour resource, and 204 is 80 percent of the full
        // alpha of 255.
        assertEquals(activity.getColor(R.color.colorTheme), Utilities.getPrefs(activity).getInt("sb_background_color", 0));
        assertEquals(204, Utilities.getPrefs(activity).getInt("sb_background_alpha", 0));
        // With the icon pack switch left as it is, the app's own package becomes the current icon
        // pack.
        assertEquals(activity.getPackageName(), CustomIconUtils.getCurrentPack(activity));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HubLauncher.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void keepingTheCurrentWallpaperAndNoIconPackLeavesThemAlone() {
        // Clearing the recorded wallpapers first means the later null check shows that nothing was
        // set in this test.
        WallpaperShadow.reset();
        WelcomeActivity activity = launch();
        ((android.widget.CompoundButton) activity.findViewById(R.id.icon_pack_switch)).setChecked(false);
        // No carousel item was tapped, and the icon pack switch is off when start is pressed.
        activity.findViewById(R.id.start_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(WallpaperShadow.get(WallpaperManager.FLAG_SYSTEM));
        assertEquals("", CustomIconUtils.getCurrentPack(activity));
        // The theme's accent colour is applied whatever the wallpaper choice.
        assertEquals(204, Utilities.getPrefs(activity).getInt("sb_background_alpha", 0));
        assertEquals(HubLauncher.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
