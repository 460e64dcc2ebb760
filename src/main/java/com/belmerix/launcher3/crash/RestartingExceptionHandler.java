/*
 * Handles an uncaught exception by raising a restart counter in the launcher's shared preferences,
 * reporting the error to Crashlytics and analytics, and, when this app is not the default
 * launcher, scheduling its own launch intent to start about 500 ms later before exiting the
 * process with status 1.
 */
package com.belmerix.launcher3.crash;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.android.launcher3.Utilities;
import com.crashlytics.android.Crashlytics;
import com.belmerix.launcher3.util.LauncherHelper;
import com.belmerix.utilities.analytics.AnalyticsTracker;

import java.util.HashMap;
import java.util.Map;

public class RestartingExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Context context;

    public RestartingExceptionHandler(Context context) {
        this.context = context;
    }

    @Override
    public void uncaughtException(final Thread thread, final Throwable ex) {
        // Count how many times we've restarted.
        SharedPreferences sharedPreferences = Utilities.getPrefs(context);
        // A missing key reads as 0, so the first crash stores 1 and the third stores 3.
        int restartCount = sharedPreferences.getInt("pref_launcher_restart_count", 0) + 1;
        // commit writes synchronously, so the new count is saved before System.exit ends the
        // process; apply might not finish in time.
        sharedPreferences.edit().putInt("pref_launcher_restart_count", restartCount).commit();

        timber.log.Timber.d("exceptionTest: caught: restartCount = %s", restartCount);
        Crashlytics.logException(ex);
        StackTraceElement[] stacktrace = ex.getStackTrace();
        boolean hasStack = stacktrace != null && stacktrace.length > 0;
        // Any failure inside analytics logging is swallowed, so the relaunch and exit below still
        // run.
        try {
            AnalyticsTracker tracker = AnalyticsTracker.getInstance(context);
            if (tracker != null) {
                Map<String, String> customParams = new HashMap<>();
                if (hasStack) {
                    customParams.put("class_name", stacktrace[0].getClassName());
                }
                customParams.put("message", ex.getMessage());
                tracker.logEvent("caught_exception", customParams);
            }
        } catch (Exception ignored) {
            // ignored
        }

        // If Launcher3 isn't already the default launcher, schedule a relaunch of the app
        if (!LauncherHelper.isDefaultLauncher(context)) {
            Intent restartIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // One-shot, so the pending intent can be sent only once.
            PendingIntent intent = PendingIntent.getActivity(context, 0,
                    restartIntent, PendingIntent.FLAG_ONE_SHOT);
            AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (manager != null) {
                // RTC uses wall-clock time and does not wake the device; the system holds the
                // alarm across the exit below.
                manager.set(AlarmManager.RTC, System.currentTimeMillis() + 500, intent);
            }
        }

        // Exits whether or not a relaunch was scheduled.
        System.exit(1);
    }
}
