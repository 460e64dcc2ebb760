/*
 * Drives HubLauncher under Robolectric through three flows. The first covers the search bar, the
 * first-run overlay that a touch dismisses for good, and recreation through a local broadcast. The
 * second is the start from WelcomeActivity, which starts SidebarService, schedules the
 * AppCpaSyncService alarm and posts an ongoing toolbar notification. The third covers coming back
 * to the foreground, which schedules the conditions job again, and the search bar's label, which
 * opens LauncherSearchActivity.
 */
package com.belmerix.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.android.launcher3.Utilities;
import com.belmerix.launcher3.cpa.AppCpaSyncService;
import com.belmerix.launcher3.search.LauncherSearchActivity;
import com.belmerix.launcher3.sidebar.SidebarService;
import com.belmerix.launcher3.sidebar.preference.SidebarPreferences;
import com.belmerix.launcher3.theme.valentine.R;
import com.belmerix.launcher3.view.HubSearchView;
import com.belmerix.launcher3.view.HubSearchViewLayout;
import com.belmerix.launcher3.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class HubLauncherTest {

    @Test
    public void showsTheSearchBarAndTheFirstRunOverlayUntilTouched_andTheRecreateBroadcastRecreatesIt() {
        // setup() runs create, start, postCreate, resume and visible, so the launcher's views
        // exist and are attached before the lookups below.
        ActivityController<HubLauncher> controller = Robolectric.buildActivity(HubLauncher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
        HubLauncher launcher = controller.get();

        HubSearchViewLayout searchBar = (HubSearchViewLayout) launcher.getSearchBarLayout();
        assertEquals(View.VISIBLE, searchBar.getVisibility());
        assertTrue(searchBar.getHubSearchView() instanceof HubSearchView);
        // loading_container is the first-run overlay; on a first launch it is visible.
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.loading_container).getVisibility());

        View overlay = launcher.findViewById(R.id.loading_container);
        // Moves the main looper's clock six seconds ahead and runs everything due by then, before
        // the touch is sent.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        // A single ACTION_DOWN at (10, 10) dismisses the overlay: it goes GONE and
        // scroll_left_completed is saved as true in LauncherPrefs.
        overlay.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.GONE, overlay.getVisibility());
        assertTrue(com.belmerix.launcher3.settings.LauncherPrefs.getInstance(launcher).getBoolean("scroll_left_completed", false));

        // ACTION_RECREATE is sent through LocalBroadcastManager; idling the main looper delivers
        // it, after which the controller holds a new launcher instance.
        LocalBroadcastManager.getInstance(launcher).sendBroadcast(new Intent(HubLauncher.ACTION_RECREATE));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(launcher, controller.get());
        assertTrue(controller.get().getSearchBarLayout() instanceof HubSearchViewLayout);
        // The saved scroll_left_completed flag outlives the old instance, so the recreated
        // launcher's overlay is already GONE.
        assertEquals(View.GONE, controller.get().findViewById(R.id.loading_container).getVisibility());
    }

    @Test
    public void theStartPostsTheToolbarStartsTheEnabledSidebarAndSchedulesTheOfferSync() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The sidebar is enabled and overlay permission is granted before the start, which is what
        // leads the launcher to start SidebarService.
        SidebarPreferences.getInstance(app).setSidebarEnabled(true);
        ShadowSettings.setCanDrawOverlays(true);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        welcome.findViewById(R.id.start_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // HubLauncher is built from the intent that the start button's click launched, as it would
        // be reached on a device.
        Robolectric.buildActivity(HubLauncher.class, shadowOf(welcome).getNextStartedActivity()).setup();

        // The first service the application started is SidebarService.
        assertEquals(SidebarService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The next scheduled alarm's PendingIntent targets AppCpaSyncService.
        assertEquals(AppCpaSyncService.class.getName(),
                shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The toolbar notification shows up asynchronously, so the loop idles the main looper and
        // sleeps 50 ms up to 100 times (about five seconds) until one exists; if none does, get(0)
        // below throws.
        for (int i = 0; i < 100 && shadowOf(notifications).getAllNotifications().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Notification toolbar = shadowOf(notifications).getAllNotifications().get(0);
        // The toolbar notification is ongoing: FLAG_ONGOING_EVENT is set in its flags.
        assertTrue((toolbar.flags & Notification.FLAG_ONGOING_EVENT) != 0);
    }

    @Test
    public void backInFrontItAsksForTheConditionsWhenShown_andATapOnTheBarOpensTheSearchScreen() {
        // With pref_showCurrentConditions on, creating the launcher schedules the job whose id is
        // 3214.
        Utilities.getPrefs(RuntimeEnvironment.getApplication()).edit().putBoolean("pref_showCurrentConditions", true).apply();
        ActivityController<HubLauncher> controller = Robolectric.buildActivity(HubLauncher.class).setup();
        JobScheduler jobs = (JobScheduler) controller.get().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(3214, jobs.getAllPendingJobs().get(0).getId());
        // Clearing the scheduler first means the second assertion can pass only if coming back to
        // the foreground schedules the job again.
        jobs.cancelAll();
        // pause, stop, restart, start and resume are the lifecycle of leaving the launcher and
        // returning to it.
        controller.pause().stop().restart().start().resume();
        assertEquals(3214, jobs.getAllPendingJobs().get(0).getId());

        // A click on the search bar's label starts LauncherSearchActivity.
        controller.get().findViewById(R.id.search_view_label).performClick();
        assertEquals(LauncherSearchActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
