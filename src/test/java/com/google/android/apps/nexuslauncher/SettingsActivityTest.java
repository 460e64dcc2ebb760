/*
 * Checks that SettingsActivity is what the system's application preferences intent resolves to,
 * then walks its menu. It opens the about category and its open source software dialog, goes back
 * to the categories, and starts the default launcher screen. A final back closes the activity. The
 * categories and subscreens are all shown by the one PreferenceFragmentCompat tagged "settings".
 */
package com.google.android.apps.nexuslauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.preference.PreferenceFragmentCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The second settings screen, which the system opens from the app's settings entry.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void opensFromTheAppPreferencesIntentAndBackReturnsToTheCategories() throws Exception {
        // Clears the static LauncherPrefs instance so that this test's first use creates it anew,
        // with no instance left over from an earlier test.
        ReflectionHelpers.setStaticField(com.belmerix.launcher3.settings.LauncherPrefs.class, "instance", null);
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_APPLICATION_PREFERENCES).setPackage(context.getPackageName());
        // Resolution goes through the package manager, so this checks the manifest entry for
        // ACTION_APPLICATION_PREFERENCES in this package.
        ResolveInfo resolved = context.getPackageManager().resolveActivity(intent, 0);
        assertEquals(SettingsActivity.class.getName(), resolved.activityInfo.name);

        FragmentActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragmentCompat fragment =
                (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentByTag("settings");

        // A category click swaps the fragment's preference screen for the category's, so the
        // screen key becomes "cat_about".
        fragment.findPreference("cat_about").performClick();
        assertEquals("cat_about", fragment.getPreferenceScreen().getKey());
        fragment.findPreference("about_open_source_software").performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Back from a category returns to the root screen, which holds "cat_theme".
        activity.onBackPressed();
        assertNotNull(fragment.findPreference("cat_theme"));
        fragment.findPreference("pref_set_as_default").performClick();
        // The class is named by its string, and only the started intent's component is checked.
        assertEquals("com.belmerix.launcher3.welcome.DefaultLauncherActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Back on the root screen finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
