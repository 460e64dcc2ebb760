/*
 * Robolectric tests drive the search-bar settings screen through its buttons, seek bars and
 * overflow menu. They check the shared preferences, the preview bar's background and label colour,
 * and the location, permission and job-scheduler shadows. setUp builds a fresh activity for each
 * test. The main looper is idled after each interaction so that posted work runs before the
 * assertions. One test walks the colour, transparency and corner pages of a view flipper, saves a
 * screenshot and resets. The other follows the weather item from disabled location providers to a
 * granted permission, then toggles Celsius.
 */
package com.belmerix.launcher3.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.PopupMenu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.launcher3.Utilities;
import com.belmerix.launcher3.theme.valentine.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Native graphics make saveShot draw real pixels, and the qualifiers fix a 360 by 640 dp
 * extra-high-density screen, so the layout the screenshot captures has a known size.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchBarSettingsActivityTest {

    private SharedPreferences prefs;
    private Activity activity;

    @Before
    public void setUp() {
        prefs = Utilities.getPrefs(RuntimeEnvironment.getApplication());
        // setup() runs create, start, resume and makes the window visible, so views are measured
        // and clickable before a test touches them.
        activity = Robolectric.buildActivity(SearchBarSettingsActivity.class).setup().get();
    }

    @Test
    public void colourTransparencyAndCornersRestyleTheBar() throws Exception {
        View bar = activity.findViewById(R.id.hub_search_view);
        TextView label = bar.findViewById(R.id.search_view_label);
        ViewFlipper pages = activity.findViewById(R.id.view_switcher);

        activity.findViewById(R.id.color_setting_button).performClick();
        // Idling lets the page switch and any posted UI work finish before the flipper's displayed
        // child is read; page 1 is the colour page.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pages.getDisplayedChild());
        View colorBar = activity.findViewById(R.id.color_setting_seek_bar);
        long now = SystemClock.uptimeMillis();
        // Only a down event at x = 0 is sent, the far left of the colour bar, and the assertion
        // below expects that end to pick opaque black 0xFF000000.
        colorBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0f, 10f, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The default of 0 differs from every opaque colour, so a missing key fails here instead
        // of passing by accident.
        assertEquals(0xFF000000, prefs.getInt("sb_background_color", 0));
        // A dark bar gets light text.
        assertEquals(0xFFFFFFFF, label.getCurrentTextColor());
        // Back on an inner page returns the flipper to page 0 rather than finishing the activity,
        // as the next assertion checks.
        activity.onBackPressed();
        assertEquals(0, pages.getDisplayedChild());

        activity.findViewById(R.id.alpha_setting_button).performClick();
        ((SeekBar) activity.findViewById(R.id.alpha_setting_seek_bar)).setProgress(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Progress 0 on the transparency bar gives alpha 127 of 255, so the low end still leaves
        // the bar half visible.
        assertEquals(127, bar.getBackground().getAlpha());

        activity.findViewById(R.id.corner_setting_button).performClick();
        ((SeekBar) activity.findViewById(R.id.corner_setting_seek_bar)).setProgress(0);
        shadowOf(Looper.getMainLooper()).idle();
        // getCreatedFromResId tells which drawable resource the background came from, so corner
        // progress 0 is checked against the 0 dp shape.
        assertEquals(R.drawable.search_bar_bg_0dp, shadowOf(bar.getBackground()).getCreatedFromResId());
        // Writes target/search-bar-settings.png after all three changes are applied.
        SearchTestSupport.saveShot(activity.getWindow().getDecorView(), "search-bar-settings");

        View reset = activity.findViewById(R.id.reset_to_defaults);
        // Reset is enabled here only because the steps above changed the settings; after the click
        // it restores the 24 dp shape and the default alpha and disables itself.
        assertTrue(reset.isEnabled());
        reset.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.search_bar_bg_24dp, shadowOf(bar.getBackground()).getCreatedFromResId());
        assertEquals(activity.getResources().getInteger(R.integer.default_search_bar_background_alpha),
                bar.getBackground().getAlpha());
        assertFalse(reset.isEnabled());
    }

    @Test
    public void currentConditionsNeedLocationThenFetchWeatherAndCelsiusToggles() {
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // With both providers off, choosing the weather item must show a dialog and leave the
        // preference false.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        chooseMenuItem(R.id.item_weather_enabled);
        assertNotNull(ShadowDialog.getLatestDialog());
        assertFalse(prefs.getBoolean("pref_showCurrentConditions", false));

        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        chooseMenuItem(R.id.item_weather_enabled);
        // Once GPS is on, the item asks for location permission with request code 3212 instead of
        // enabling straight away.
        assertEquals(3212, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertFalse(prefs.getBoolean("pref_showCurrentConditions", false));

        // The shadow grant makes later permission checks pass, and the result callback is called
        // by hand because Robolectric records permission requests without answering them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(3212, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(prefs.getBoolean("pref_showCurrentConditions", false));
        JobScheduler jobs = (JobScheduler) activity.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Granting both turns the preference on and leaves a pending job whose id must be 3214.
        assertEquals(3214, jobs.getAllPendingJobs().get(0).getId());

        // Each pick of the Celsius item flips the preference, so two picks return it to false.
        chooseMenuItem(R.id.item_use_celsius);
        assertTrue(prefs.getBoolean("pref_useCelsius", false));
        chooseMenuItem(R.id.item_use_celsius);
        assertFalse(prefs.getBoolean("pref_useCelsius", false));
    }

    /** Opens the screen's overflow menu and picks an item. */
    private void chooseMenuItem(int itemId) {
        // Clicking the overflow button first gives the activity the chance to create its
        // PopupMenu; the menu is then read from the private field overflowMenu.
        activity.findViewById(R.id.overflow).performClick();
        PopupMenu menu = ReflectionHelpers.getField(activity, "overflowMenu");
        // performIdentifierAction runs the item's handler without the popup being shown on screen.
        menu.getMenu().performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
