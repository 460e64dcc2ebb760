/*
 * Robolectric tests of the category settings activity. It hosts one PreferenceFragmentCompat,
 * chosen by the "category" extra and tagged "settings_" plus the category key. Each call to open
 * builds a new activity and keeps its controller, so nextStarted and pause act on the latest
 * screen. The tests cover titles, entries that start activities, the recreate broadcast sent on
 * pause, and the coupling between dock icon count and all-apps position. They also cover settings
 * that follow system values, the toolbar notification, the confirmed restart and crash-logging
 * switches, and the crash-report viewer.
 */
package com.belmerix.launcher3.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.ListView;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.TwoStatePreference;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.Utilities;
import com.balsikandar.crashreporter.CrashReporter;
import com.balsikandar.crashreporter.CrashReporterInitProvider;
import com.balsikandar.crashreporter.ui.CrashReporterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The category screen with each of its fragments.
 */
@RunWith(RobolectricTestRunner.class)
public class HubSettingsCategoryActivityTest {

    /**
     * The application context is the one the activities use, so the preferences and system
     * services asserted here are the same ones they change.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Replaced on every open, so it always points at the most recently opened screen.
     */
    private ActivityController<? extends Activity> controller;

    @Before
    public void setUp() {
        SettingsTestSupport.resetSingletons();
    }

    /**
     * Idling lets the fragment transaction commit. A category with no fragment under that tag
     * gives null here.
     */
    private PreferenceFragmentCompat open(String category) {
        controller = Robolectric.buildActivity(HubSettingsCategoryActivity.class, new Intent().putExtra("category", category)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return (PreferenceFragmentCompat) ((FragmentActivity) controller.get()).getSupportFragmentManager()
                .findFragmentByTag("settings_" + category);
    }

    /**
     * getNextStartedActivity takes the intent off the queue, and it throws if nothing was started.
     */
    private String nextStarted() {
        return shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * The latest dialog must be an AlertDialog; idling runs whatever the button click posts.
     */
    private static void clickDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachCategoryShowsItsScreenUnderItsTitle() {
        // Each row gives a category key, the title expected for it, and a preference key that must
        // exist on that screen.
        String[][] screens = {
                {"cat_app_drawer", "App drawer", "pref_hiddenApps"},
                {"cat_app_dock", "App dock", "pref_hotseatIconCount"},
                {"cat_icons", "Icons", "pref_icon_pack"},
                {"cat_labels", "Labels", "pref_alternate_labels"},
                {"cat_behavior", "Behaviour", "pref_allowRotation"},
                {"cat_notifications", "Notifications", "pref_toolbar_notification"},
                {"cat_about", "About", "about_app_version"},
                {"cat_developer_mode", "Developer options", "pref_crashLogging"}};
        for (String[] screen : screens) {
            PreferenceFragmentCompat fragment = open(screen[0]);
            assertEquals(screen[1], controller.get().getTitle().toString());
            assertNotNull(screen[0], fragment.findPreference(screen[2]));
        }
        // Without a category extra the activity finishes during create.
        assertTrue(Robolectric.buildActivity(HubSettingsCategoryActivity.class).create().get().isFinishing());
    }

    @Test
    public void entriesOpenTheirScreens() {
        open("cat_app_drawer").findPreference("pref_hiddenApps").performClick();
        assertEquals(HiddenAppsActivity.class.getName(), nextStarted());

        PreferenceFragmentCompat icons = open("cat_icons");
        icons.findPreference("pref_alternate_icons").performClick();
        assertEquals("com.belmerix.launcher3.settings.AlternateIconsActivity", nextStarted());
        // The icon pack entry opens a child fragment tagged icon_pack instead of an activity; the
        // idle lets that transaction commit.
        icons.findPreference("pref_icon_pack").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(icons.getChildFragmentManager().findFragmentByTag("icon_pack"));

        open("cat_labels").findPreference("pref_alternate_labels").performClick();
        assertEquals("com.belmerix.launcher3.settings.AlternateLabelsActivity", nextStarted());
    }

    @Test
    public void aRestartKeySendsRecreateWhenTheScreenIsLeftAndOtherKeysDoNot() {
        List<Intent> received = new ArrayList<>();
        // Collects every RECREATE intent sent through LocalBroadcastManager, which delivers on the
        // main looper, so each check below idles first.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("com.belmerix.launcher3.action.RECREATE"));

        open("cat_developer_mode");
        // A changed search provider followed by a pause sends nothing, so that key does not ask
        // for a restart.
        Utilities.getPrefs(context).edit().putString("pref_searchProvider", "bing").commit();
        controller.pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(received.isEmpty());

        // Toggling rotation sends nothing at once; exactly one broadcast goes out when the screen
        // is paused.
        open("cat_behavior").findPreference("pref_allowRotation").performClick();
        assertTrue(received.isEmpty());
        controller.pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
    }

    @Test
    public void dockCountAndAllAppsPositionStayConsistent() {
        PreferenceFragmentCompat dock = open("cat_app_dock");
        ListPreference position = (ListPreference) dock.findPreference("pref_hotseatAllAppsPosition");
        // The summary shows a one-based slot. Choosing "5" below shows "5" but stores "4".
        assertEquals("3", position.getSummary().toString());

        position.performClick();
        assertEquals(5, position.getEntries().length);
        position.callChangeListener("5");
        assertEquals("5", position.getSummary().toString());
        assertEquals("4", Utilities.getPrefs(context).getString("pref_hotseatAllAppsPosition", null));

        // Lowering the icon count to 4 pulls the position back to slot 4. It is stored as "3", and
        // the device profile's all-apps button rank follows that stored value.
        dock.findPreference("pref_hotseatIconCount").callChangeListener("4");
        assertEquals("4", dock.findPreference("pref_hotseatIconCount").getSummary().toString());
        assertEquals("4", position.getSummary().toString());
        assertEquals(3, LauncherAppState.getIDP(context).getAllAppsButtonRank());
        assertEquals("3", Utilities.getPrefs(context).getString("pref_hotseatAllAppsPosition", null));
    }

    @Test
    public void behaviourAndNotificationScreensFollowTheSystemSettings() {
        // With auto-rotation off, the rotation preference is disabled.
        Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        Preference rotation = open("cat_behavior").findPreference("pref_allowRotation");
        assertFalse(rotation.isEnabled());
        Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        // The change notification alone re-enables the same preference object without reopening
        // the screen, so the screen is observing that system setting.
        context.getContentResolver().notifyChange(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rotation.isEnabled());

        // Badging turned off in secure settings reads "Off" when the notifications screen opens.
        Settings.Secure.putInt(context.getContentResolver(), "notification_badging", 0);
        assertEquals("Off", open("cat_notifications").findPreference("pref_icon_badging").getSummary().toString());
    }

    @Test
    public void theToolbarSwitchPostsAndCancelsTheToolbarNotification() throws Exception {
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        TwoStatePreference toolbar = (TwoStatePreference) open("cat_notifications").findPreference("pref_toolbar_notification");
        // The toolbar notification is switched on by default.
        assertTrue(toolbar.isChecked());

        toolbar.performClick();
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());

        toolbar.performClick();
        // The repost may finish after this thread moves on, so this polls for up to 5 seconds (50
        // × 100 ms), idling the main looper each time.
        for (int i = 0; i < 50 && shadowOf(notifications).getAllNotifications().isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        // Switching off cancels at once, without any waiting.
        toolbar.performClick();
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void aboutShowsTheVersionAndTheLicencesAndRestartsOnlyAfterConfirming() throws Exception {
        PreferenceFragmentCompat about = open("cat_about");
        // The version summary is the installed package's versionName.
        assertEquals(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName,
                about.findPreference("about_app_version").getSummary());

        AlarmManager alarms = context.getSystemService(AlarmManager.class);
        about.findPreference("pref_restartLauncher").performClick();
        // Cancelling the restart dialog schedules nothing; confirming schedules an alarm.
        clickDialogButton(Dialog.BUTTON_NEGATIVE);
        assertEquals(null, shadowOf(alarms).getNextScheduledAlarm());
        about.findPreference("pref_restartLauncher").performClick();
        clickDialogButton(Dialog.BUTTON_POSITIVE);
        // The alarm's PendingIntent holds a HOME intent aimed at this package, so the launcher
        // itself comes back.
        Intent home = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertEquals(context.getPackageName(), home.getPackage());

        about.findPreference("about_open_source_software").performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void crashLoggingChangesOnlyWhenConfirmed() {
        PackageManager pm = context.getPackageManager();
        ComponentName provider = new ComponentName(context, CrashReporterInitProvider.class);
        TwoStatePreference logging = (TwoStatePreference) open("cat_developer_mode").findPreference("pref_crashLogging");
        // Crash logging starts on, with the reporter's init provider in its default state.
        assertTrue(logging.isChecked());

        logging.performClick();
        // Cancelling keeps the switch on and leaves the provider untouched.
        clickDialogButton(Dialog.BUTTON_NEGATIVE);
        assertTrue(logging.isChecked());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, pm.getComponentEnabledSetting(provider));

        logging.performClick();
        // Confirming turns the switch off, disables the init provider component and schedules an
        // alarm.
        clickDialogButton(Dialog.BUTTON_POSITIVE);
        assertFalse(logging.isChecked());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(provider));
        assertNotNull(shadowOf(context.getSystemService(AlarmManager.class)).getNextScheduledAlarm());
    }

    @Test
    public void theCrashReportsEntryShowsTheStoredReports() {
        // Setting up the provider starts CrashReporter, so the logged exception is stored as one
        // report.
        Robolectric.setupContentProvider(CrashReporterInitProvider.class);
        CrashReporter.logException(new IllegalStateException("boom"));
        open("cat_developer_mode").findPreference("pref_crashReports").performClick();
        Intent viewer = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("com.balsikandar.crashreporter.ui.CrashReporterActivity", viewer.getComponent().getClassName());

        Activity reports = Robolectric.buildActivity(CrashReporterActivity.class, viewer).setup().get();
        // The viewer's ListView is the first child of its content view, and it lists that one
        // report.
        ListView list = (ListView) ((ViewGroup) reports.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, list.getAdapter().getCount());
    }
}
