/*
 * A Robolectric test for the alternate icons screen. An icon preference for an uninstalled package
 * must be removed when the screen loads. Tapping an app in the picker dialog from the add button
 * must open EditIconActivity and dismiss the dialog. Preferences are keyed alternateIcon_ followed
 * by a flattened package/class component name.
 */
package com.belmerix.launcher3.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.android.launcher3.Utilities;
import com.belmerix.launcher3.theme.valentine.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The alternate icons list; the rows' icons come from IconLoader and IconPack.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlternateIconsActivityTest {

    private final SharedPreferences prefs = Utilities.getPrefs(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() {
        SettingsTestSupport.resetSingletons();
    }

    @Test
    public void dropsIconsOfGoneAppsAndAddsThroughTheAppPicker() throws Exception {
        // Only the alpha package is installed; the gone package never is, so its stored icon has
        // no app behind it.
        ComponentName alpha = SettingsTestSupport.addApp("com.example.alpha", "com.example.alpha.Main", "Alpha");
        prefs.edit().putString("alternateIcon_com.example.gone/com.example.gone.Main", "com.example.pack/ic_gone").commit();

        Activity activity = Robolectric.buildActivity(AlternateIconsActivity.class).setup().get();
        // The list loads off the main thread, and await returns silently on timeout, so the
        // assertion after it is the real check.
        AlternateLabelsActivityTest.await(() -> !prefs.contains("alternateIcon_com.example.gone/com.example.gone.Main"));
        assertFalse(prefs.contains("alternateIcon_com.example.gone/com.example.gone.Main"));

        activity.findViewById(R.id.fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker is the latest dialog, and its first row is the only installed app.
        RecyclerView apps = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        apps.getChildAt(0).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.belmerix.launcher3.personalize.icons.ui.EditIconActivity", edit.getComponent().getClassName());
        // Starting the editor also dismisses the picker.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
