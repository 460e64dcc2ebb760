/*
 * Drives the sidebar's toggles page through a started SidebarService. openSettingsPage brings up
 * the overlay panel and moves its pager to the second page. click reopens the sidebar, finds a
 * tile by its label text and taps it. Each assertion then reads what the tap changed: a system
 * setting, the state of a shadowed system service, or the next activity intent the application
 * recorded. Permission gates for write-settings and Do Not Disturb are flipped through the shadows
 * between taps, so the same tile is seen both blocked and allowed, and Wi-Fi and Bluetooth changes
 * are polled because they land asynchronously.
 */
package com.belmerix.launcher3.toggles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmerix.launcher3.sidebar.SidebarService;
import com.belmerix.launcher3.sidebar.preference.SidebarPreferences;
import com.belmerix.launcher3.sidebar.preference.SidebarSettingsActivity;
import com.belmerix.launcher3.theme.valentine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The toggles as the sidebar's settings page shows them, on a screen tall enough for all tiles.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class SidebarTogglesTest {

    /**
     * Settings, shadows and started intents are all read through this one application object.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openSettingsPage and read by tile, so tile and click throw a NullPointerException
     * until openSettingsPage has run.
     */
    private ViewGroup page;

    @Test
    public void eachTileSwitchesItsSettingOrOpensTheScreenItNames() throws Exception {
        openSettingsPage();

        // Without the write-settings grant, the grant screen for this app opens.
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // MODE_ERRORED for this uid and package leaves the app without the write-settings grant,
        // so the tap must lead to the grant screen instead of writing the setting.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        click("Auto brightness");
        Intent grant = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, grant.getAction());
        // The grant screen is aimed at this app alone through a package: data URI.
        assertEquals("package:" + app.getPackageName(), grant.getDataString());
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        click("Auto brightness");
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
                Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
        // iconOf reads the resource the drawable was created from, so this checks that the tile's
        // icon follows the manual mode just written.
        assertEquals(R.drawable.ic_brightness_min_white_24dp, iconOf("Auto brightness"));
        click("Auto rotate");
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION));

        // Without Do Not Disturb access, the access screen opens; with it the filter switches. When no
        // screen grants the access, the filter stays as it is.
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // With activity checking on, starting an intent that no activity resolves throws
        // ActivityNotFoundException, so the access screen cannot open and the filter must stay at
        // INTERRUPTION_FILTER_ALL.
        shadowOf(app).checkActivities(true);
        click("Do not disturb");
        assertEquals(NotificationManager.INTERRUPTION_FILTER_ALL, nm.getCurrentInterruptionFilter());
        // With checking off again, the access-settings intent can be recorded as started.
        shadowOf(app).checkActivities(false);
        click("Do not disturb");
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // Once access is granted, the next tap changes the filter instead of asking for access.
        shadowOf(nm).setNotificationPolicyAccessGranted(true);
        click("Do not disturb");
        assertEquals(NotificationManager.INTERRUPTION_FILTER_PRIORITY, nm.getCurrentInterruptionFilter());
        // A tap on the tile labelled Normal must leave the ringer silent, as the audio service
        // reports it.
        click("Normal");
        assertEquals(AudioManager.RINGER_MODE_SILENT, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getRingerMode());

        click("Location");
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        click("Mobile data");
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        click("Device settings");
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        click("Sidebar settings");
        assertEquals(SidebarSettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Wi-Fi and Bluetooth switch off the main thread.
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // The starting state is read first so the check holds whichever way the shadow begins, and
        // only a flip is asserted.
        boolean wifiOn = wifi.isWifiEnabled();
        click("Wi-Fi");
        // waitFor keeps running the main looper while it polls, so results posted back from the
        // worker are delivered.
        waitFor(() -> wifi.isWifiEnabled() != wifiOn);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        boolean bluetoothOn = bluetooth.isEnabled();
        click("Bluetooth");
        waitFor(() -> bluetooth.isEnabled() != bluetoothOn);
    }

    @Test
    public void theLauncherTilesOpenTheirScreens() {
        // They open screens of the search, flashlight and settings areas.
        openSettingsPage();
        click("Search");
        assertEquals("com.belmerix.launcher3.search.LauncherSearchActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        click("Torch");
        Intent torch = shadowOf(app).getNextStartedActivity();
        assertEquals("com.velvotia.flashlightlib.activities.SplashActivity", torch.getComponent().getClassName());
        assertTrue(torch.getBooleanExtra("fast_toggle", false));
        click("Home settings");
        assertEquals("com.belmerix.launcher3.settings.HubSettingsMainActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private void openSettingsPage() {
        ShadowSettings.setCanDrawOverlays(true);
        SidebarPreferences.getInstance(app).setSidebarEnabled(true);
        // startCommand(0, 1) delivers one start with no flags and start id 1, after which the
        // service has added its windows to the window manager.
        SidebarService service = Robolectric.buildService(SidebarService.class).create().startCommand(0, 1).get();
        // The shadowed window manager records every view added to it, which is how the panel is
        // reached without a real display.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE))).getViews();
        // The last added view is taken as the panel that holds the pager.
        View panel = windows.get(windows.size() - 1);
        // requestShow followed by a 400 ms idle lets the panel finish opening before the pager is
        // searched.
        SidebarService.requestShow(app);
        idle();
        ViewPager pager = panel.findViewById(R.id.sidebar_pager);
        // Jumps to page 1 without smooth scrolling, so no scroll animation has to run, and the
        // following idle lets layout settle.
        pager.setCurrentItem(1, false);
        idle();
        // Takes the pager's child at index 1 as the toggles page, relying on that index matching
        // the page just selected.
        page = (ViewGroup) pager.getChildAt(1);
    }

    private View tile(String label) {
        for (int i = 0; i < page.getChildCount(); i++) {
            View tile = page.getChildAt(i);
            // contentEquals compares the CharSequence from getText character by character, so a
            // styled label still matches a plain String, and the first match wins.
            if (label.contentEquals(((TextView) tile.findViewById(R.id.toggle_label)).getText())) {
                return tile;
            }
        }
        // Fails the test with the missing label instead of returning null, so a renamed tile shows
        // up plainly.
        throw new AssertionError("no tile " + label);
    }

    /**
     * Opens the sidebar first: a tile that opens a screen closes it.
     */
    private void click(String label) {
        SidebarService.requestShow(app);
        idle();
        tile(label).performClick();
        // The idle runs the work the tap posted, so the caller's assertion sees its result.
        idle();
    }

    private int iconOf(String label) {
        return shadowOf(((ImageView) tile(label).findViewById(R.id.toggle_icon)).getDrawable()).getCreatedFromResId();
    }

    private static void idle() {
        // Advances the paused main looper's clock by 400 ms and runs every task due within that
        // time, delayed ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 100 times with 50 ms sleeps, about five seconds of real time, and idles the
        // main looper after each sleep. It stops early as soon as the condition holds.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        // The condition is checked once more after the loop, so a timeout fails here instead of
        // passing silently.
        assertTrue(condition.getAsBoolean());
    }
}
