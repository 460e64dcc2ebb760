/*
 * Handles an uncaught exception by reporting it to Crashlytics, the crash reporter and the
 * analytics tracker, then finishing the activity and exiting the process with status 1. Only if
 * enableSafeMode was called beforehand and reopening was not disabled at construction does it
 * first schedule an alarm that starts reopenClass about 100 ms later with a crash extra set to
 * true.
 */
package com.belmerix.launcher3.crash;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.crashlytics.android.Crashlytics;
import com.belmerix.utilities.analytics.AnalyticsTracker;

import java.util.HashMap;
import java.util.Map;

public class ReopenCrashHandler implements Thread.UncaughtExceptionHandler {

    private final Activity activity;
    private final Class reopenClass;
    /**
     * Only enableSafeMode sets this, and nothing sets it back, so it must be called before a crash
     * for the reopen path to run.
     */
    private boolean safeMode = false;
    private boolean reopenDisabled;
    private Thread.UncaughtExceptionHandler defaultHandler;

    public ReopenCrashHandler(Activity activity, Class reopenClass, Thread.UncaughtExceptionHandler defaultHandler, boolean reopenDisabled) {
        this.activity = activity;
        this.reopenClass = reopenClass;
        this.defaultHandler = defaultHandler;
        this.reopenDisabled = reopenDisabled;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Makes the handler passed in the process default for any uncaught exception that follows.
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
        Crashlytics.logException(ex);
        com.balsikandar.crashreporter.CrashReporter.logException(ex);

        StackTraceElement[] stacktrace = ex.getStackTrace();
        // A throwable can carry an empty stack, so index 0 is read only when at least one element
        // exists.
        boolean hasStack = stacktrace != null && stacktrace.length > 0;
        // Any failure inside analytics logging is swallowed, so the finish and exit below still
        // run.
        try {
            AnalyticsTracker tracker = AnalyticsTracker.getInstance(activity);
            if (tracker != null) {
                Map<String, String> customParams = new HashMap<>();
                if (hasStack) {
                    customParams.put("class_name", stacktrace[0].getClassName());
                }
                // The message may be null and is stored as-is.
                customParams.put("message", ex.getMessage());
                tracker.logEvent("caught_exception", customParams);
            }
        } catch (Exception ignored) {
            // ignored
        }

        if (safeMode && !reopenDisabled) {
            timber.log.Timber.d("uncaughtException: started safe, attempting to reopen");
            Intent intent = new Intent(activity, reopenClass);
            intent.putExtra("crash", true);
            // Starts the reopened activity in a fresh task, clearing any activities left from the
            // crashed one.
            intent.addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
            // One-shot, so the pending intent can be sent only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            AlarmManager mgr = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
            if (mgr != null) {
                // RTC uses wall-clock time and does not wake the device; the alarm is held by the
                // system, so it still fires after the exit below.
                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent);
            }
        }
        activity.finish();
        // Ends the process right after the alarm is scheduled, rather than returning to the
        // crashed thread.
        System.exit(1);
    }

    public void enableSafeMode() {
        safeMode = true;
    }
}
