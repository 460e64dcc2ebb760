/*
 * Checks that the default uncaught-exception handler in place once the app has started is a
 * RestartingExceptionHandler. It then checks that one crash through it raises the stored restart
 * count to 1, logs a caught_exception analytics event with the message, and schedules an alarm
 * whose intent targets the package's launch activity.
 */
package com.belmerix.launcher3.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.android.launcher3.Utilities;
import com.belmerix.launcher3.SystemPartsTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RestartingExceptionHandlerTest {

    private final Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(installed);
    }

    @Test
    public void installedAtStartItCountsTheCrashReportsItAndRelaunchesWhileNotTheHomeApp() {
        assertEquals(RestartingExceptionHandler.class, installed == null ? null : installed.getClass());
        Application app = RuntimeEnvironment.getApplication();

        SystemPartsTestSupport.crash(installed, "boom");
        // The count is absent before the crash and read as 0, so a single crash must leave exactly
        // 1.
        assertEquals(1, Utilities.getPrefs(app).getInt("pref_launcher_restart_count", 0));
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(item -> item.msg.startsWith("event caught_exception") && item.msg.contains("message=boom")));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Intent relaunch = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(),
                relaunch.getComponent());
    }
}
