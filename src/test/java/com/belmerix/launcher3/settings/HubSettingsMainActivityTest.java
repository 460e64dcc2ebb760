/*
 * Robolectric tests of the hub's category list. They check the eight categories, the intents their
 * clicks start, the feedback menu item and the set-as-default banner. They also check that seven
 * quick volume-down presses reveal the developer category and keep it revealed after reopening.
 */
package com.belmerix.launcher3.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceScreen;
import android.view.KeyEvent;
import android.view.View;

import com.belmerix.launcher3.theme.valentine.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The category list.
 */
@RunWith(RobolectricTestRunner.class)
public class HubSettingsMainActivityTest {

    /**
     * Replaced by each call to open.
     */
    private FragmentActivity activity;

    @Before
    public void setUp() {
        SettingsTestSupport.resetSingletons();
    }

    private void open() {
        activity = Robolectric.buildActivity(HubSettingsMainActivity.class).setup().get();
    }

    /**
     * The list fragment is found by its container id.
     */
    private PreferenceScreen categories() {
        return ((PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_hub_settings)).getPreferenceScreen();
    }

    /**
     * Calls onKeyDown directly, so the event skips normal key dispatch.
     */
    private void pressVolumeDown() {
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
    }

    @Test
    public void categoriesOpenTheirScreenAndTheBannerOpensTheDefaultLauncherFlow() {
        open();
        // Eight entries before the developer category has been unlocked.
        assertEquals(8, categories().getPreferenceCount());

        categories().findPreference("cat_app_dock").performClick();
        Intent category = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.belmerix.launcher3.settings.HubSettingsCategoryActivity", category.getComponent().getClassName());
        assertEquals("cat_app_dock", category.getStringExtra("category"));

        shadowOf(activity).clickMenuItem(R.id.item_send_feedback);
        assertEquals("com.webianks.easy_feedback.FeedbackActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        assertEquals(View.VISIBLE, activity.findViewById(R.id.set_as_default_launcher_layout).getVisibility());
        activity.findViewById(R.id.set_as_default_launcher_button).performClick();
        assertEquals("com.belmerix.launcher3.welcome.DefaultLauncherActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The banner starts the default-launcher flow and finishes the hub.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sevenQuickVolumeDownPressesRevealTheDeveloperCategoryForGood() {
        open();
        for (int i = 0; i < 6; i++) {
            pressVolumeDown();
        }
        // a second without a press starts the count again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // Because the pause broke the run, this press starts a new count of one.
        pressVolumeDown();
        assertNull(categories().findPreference("cat_developer_mode"));

        // Six more presses make seven quick presses in a row, which reveals the category.
        for (int i = 0; i < 6; i++) {
            pressVolumeDown();
        }
        assertNotNull(categories().findPreference("cat_developer_mode"));
        categories().findPreference("cat_developer_mode").performClick();
        assertEquals("cat_developer_mode", shadowOf(activity).getNextStartedActivity().getStringExtra("category"));

        // A fresh activity still lists it, so the unlock is stored and not held in memory.
        open();
        assertNotNull(categories().findPreference("cat_developer_mode"));
    }
}
