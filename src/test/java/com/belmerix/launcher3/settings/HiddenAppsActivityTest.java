/*
 * Robolectric tests of the hidden-apps picker. Each test installs apps, opens the activity, ticks
 * rows and applies them through the menu. It then checks the set stored in LauncherPrefs and
 * checks that a fresh activity shows those rows ticked again. Singletons are reset first, so
 * earlier tests' preferences can't leak in.
 */
package com.belmerix.launcher3.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belmerix.launcher3.theme.valentine.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HiddenAppsActivityTest {

    @Before
    public void setUp() {
        SettingsTestSupport.resetSingletons();
    }

    /**
     * Idling the main looper runs the work the activity has posted, so the RecyclerView's rows
     * exist before the caller reads them.
     */
    private static RecyclerView open() {
        HiddenAppsActivity activity = Robolectric.buildActivity(HiddenAppsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.recycler_view);
    }

    /**
     * The row index is a child position, so it is only valid for rows that are laid out; all three
     * fit here.
     */
    private static boolean checked(RecyclerView list, int row) {
        return ((CheckBox) list.getChildAt(row).findViewById(R.id.check)).isChecked();
    }

    @Test
    public void tickedAppsAreStoredAndShowTickedNextTimeSoTheyCanBeShownAgain() throws Exception {
        ComponentName gamma = SettingsTestSupport.addApp("com.example.gamma", "com.example.gamma.Main", "gamma");
        ComponentName alpha = SettingsTestSupport.addApp("com.example.alpha", "com.example.alpha.Main", "alpha");
        SettingsTestSupport.addApp("com.example.beta", "com.example.beta.Main", "Beta");

        RecyclerView list = open();
        HiddenAppsActivity activity = (HiddenAppsActivity) list.getContext();
        // The apps are installed as gamma, alpha, Beta, but the rows come out as alpha, Beta,
        // gamma. So the list is sorted by label without regard to case, and gamma is row 2.
        assertEquals("alpha", ((TextView) list.getChildAt(0).findViewById(R.id.label)).getText().toString());
        assertEquals("Beta", ((TextView) list.getChildAt(1).findViewById(R.id.label)).getText().toString());
        // Ticking rows 0 and 2 selects alpha and gamma, and the title counts the two ticks.
        list.getChildAt(0).performClick();
        list.getChildAt(2).performClick();
        assertEquals("2 selected", activity.getTitle().toString());
        shadowOf(activity).clickMenuItem(R.id.action_apply);
        assertTrue(activity.isFinishing());
        // The stored set holds flattened component strings, not labels.
        assertEquals(new HashSet<>(Arrays.asList(alpha.flattenToString(), gamma.flattenToString())),
                LauncherPrefs.getInstance(activity).getHiddenApps());

        // A fresh activity has to build its ticks from the stored set alone.
        list = open();
        assertEquals(3, list.getChildCount());
        assertTrue(checked(list, 0));
        assertFalse(checked(list, 1));
        assertTrue(checked(list, 2));
        // Unticking alpha and applying leaves only gamma, so applying stores the whole ticked set
        // rather than adding to the old one.
        list.getChildAt(0).performClick();
        shadowOf((HiddenAppsActivity) list.getContext()).clickMenuItem(R.id.action_apply);
        assertEquals(Collections.singleton(gamma.flattenToString()),
                LauncherPrefs.getInstance(list.getContext()).getHiddenApps());
    }
}
