/*
 * Checks that a crash on a screen built on SafeAppCompatActivity finishes the screen, logs a
 * caught_exception analytics event carrying the message, and schedules an alarm that reopens the
 * same screen with a "crash" extra. It also checks that a crash on the screen reopened from that
 * intent schedules no alarm. Each test changes the process-wide default uncaught-exception
 * handler, so the handler in place before the test is put back afterwards.
 */
package com.belmerix.launcher3.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.belmerix.launcher3.SystemPartsTestSupport;
import com.belmerix.launcher3.util.SafeAppCompatActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ReopenCrashHandlerTest {

    /**
     * A screen built on SafeAppCompatActivity, as the app's screens are.
     */
    public static class SafeScreen extends SafeAppCompatActivity {
        @Override
        protected void onCreate(android.os.Bundle savedInstanceState) {
            // AppCompat screens need an AppCompat theme set before super.onCreate builds the
            // window; without it setup would fail before any crash could be simulated.
            setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat);
            super.onCreate(savedInstanceState);
        }
    }

    /**
     * Read when JUnit builds the test object, before the screen installs its own handler, so
     * restoreHandler can undo that change for later tests.
     */
    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(previous);
    }

    @Test
    public void aCrashOnAStartedScreenIsReportedAndReopensItInSafeModeOnce() {
        SafeScreen screen = Robolectric.buildActivity(SafeScreen.class).setup().get();

        crash();
        assertTrue(screen.isFinishing());
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(item -> item.msg.startsWith("event caught_exception") && item.msg.contains("message=boom")));
        AlarmManager alarms = (AlarmManager) screen.getSystemService(Context.ALARM_SERVICE);
        // getNextScheduledAlarm removes the alarm it returns, so a later null means the second
        // crash scheduled nothing new.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        Intent reopen = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(SafeScreen.class.getName(), reopen.getComponent().getClassName());
        assertTrue(reopen.getBooleanExtra("crash", false));

        // The reopened screen does not reopen itself again after a second crash.
        SafeScreen reopened = Robolectric.buildActivity(SafeScreen.class, reopen).setup().get();
        crash();
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    private static void crash() {
        // Confirms that the started screen replaced the default handler, so the simulated crash
        // reaches a ReopenCrashHandler and not whatever handler was installed before.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ReopenCrashHandler);
        SystemPartsTestSupport.crash(Thread.getDefaultUncaughtExceptionHandler(), "boom");
    }
}
