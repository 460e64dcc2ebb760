/*
 * Robolectric tests of the quick-settings tile activity. The first test checks the six tiles and
 * their order. It also checks that tapping Wi-Fi switches it off and a state broadcast redraws the
 * tile. Last, it checks that location opens the system location screen and the home-settings link
 * opens the hub and finishes. The second test checks that a connectivity broadcast redraws the
 * mobile-data tile from Settings.Global.
 */
package com.belmerix.launcher3.settings_system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmerix.launcher3.theme.valentine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsSystemActivityTest {

    /**
     * Given as a class-name string, not as a class reference.
     */
    private static final String HOME_SETTINGS = "com.belmerix.launcher3.settings.HubSettingsMainActivity";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by start and read by iconAt.
     */
    private RecyclerView tiles;

    @Test
    public void showsTheSixTilesATapSwitchesWifiAndTheTileFollowsTheSystem() throws Exception {
        Activity activity = start();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < tiles.getChildCount(); i++) {
            labels.add(((TextView) tiles.getChildAt(i).findViewById(R.id.toggle_label)).getText().toString());
        }
        assertEquals(Arrays.asList("Wi-Fi", "Mobile data", "Location", "Bluetooth", "Normal", "Auto rotate"), labels);

        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        assertTrue(wifi.isWifiEnabled());
        assertEquals(R.drawable.ic_wifi_on_white_24dp, iconAt(0));
        tiles.getChildAt(0).performClick();
        // Waits up to 5 seconds (100 × 50 ms) for Wi-Fi to read off, in case the tap's change
        // lands after this thread goes on.
        for (int i = 0; i < 100 && wifi.isWifiEnabled(); i++) {
            Thread.sleep(50);
        }
        // The tile only redraws on the state broadcast, so the test sends it and then idles to
        // deliver it.
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        idle();
        assertEquals(R.drawable.ic_wifi_off_white_24dp, iconAt(0));

        tiles.getChildAt(2).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        activity.findViewById(R.id.home_settings_linear).performClick();
        assertEquals(HOME_SETTINGS, shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aConnectivityChangeRedrawsTheMobileDataTile() throws Exception {
        start();
        assertEquals(R.drawable.ic_mobile_data_enabled_white_24dp, iconAt(1));
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // Checks that a receiver for the connectivity action is registered before relying on it.
        assertTrue(shadowOf(app).hasReceiverForIntent(change));
        // Mobile data is read from this global setting, so turning it off here should give the
        // disabled icon once the broadcast arrives.
        Settings.Global.putInt(app.getContentResolver(), "mobile_data", 0);
        app.sendBroadcast(change);
        idle();
        assertEquals(R.drawable.ic_mobile_data_disabled_white_24dp, iconAt(1));
    }

    /**
     * Started as the toolbar's "settings" action starts it.
     */
    private Activity start() {
        // The new-task flag is what a start from a non-activity context needs.
        Intent intent = new Intent(app, SettingsSystemActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Activity activity = Robolectric.buildActivity(SettingsSystemActivity.class, intent).setup().get();
        tiles = activity.findViewById(R.id.toggles_recycler);
        idle();
        return activity;
    }

    private int iconAt(int position) {
        ImageView icon = tiles.getChildAt(position).findViewById(R.id.toggle_icon);
        // Icons are compared by the resource they were created from, not by pixels.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
