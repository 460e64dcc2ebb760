/*
 * Schedules offer syncs and clears through AlarmManager PendingIntents that start this
 * IntentService, and runs them. The two one-off schedulers set a force flag in launcher
 * preferences and fire a sync after 1 or 15 seconds. scheduleRepeatingSync sets a daily inexact
 * alarm at noon. Each scheduler first cancels both the sync and clear alarms, so only the newly
 * set sync remains, and onHandleIntent starts CpaSyncTask or ClearCpaOffersTask according to the
 * intent's action.
 */
package com.belmerix.launcher3.cpa;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.belmerix.launcher3.settings.LauncherPrefs;

import java.util.Calendar;

import logging.Logger;

public class AppCpaSyncService extends IntentService {

    private static final String ACTION_SYNC = "com.belmerix.launcher3.action.APP_CPA_SYNC";

    private static final String ACTION_CLEAR = "com.belmerix.launcher3.action.APP_CPA_CLEAR";

    public static void scheduleImmediateSync(Context context) {
        LauncherPrefs.getInstance(context)
            .putBoolean("force_app_cpas_sync", true);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancel matches by request code and intent action, so rebuilding the PendingIntent here
        // finds the alarm set earlier.
        alarmManager.cancel(getClearPendingIntent(context));
        alarmManager.cancel(getSyncPendingIntent(context));
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.SECOND, 1);
        // An RTC alarm uses wall-clock time and does not wake a sleeping device, so delivery can
        // slip until the device wakes.
        alarmManager.set(AlarmManager.RTC, calendar.getTimeInMillis(), getSyncPendingIntent(context));
        Logger.debug("scheduleSync: successfully scheduled immediate app cpa sync");
    }

    public static void scheduleImminentSync(Context context) {
        LauncherPrefs.getInstance(context)
            .putBoolean("force_app_cpas_sync", true);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(getClearPendingIntent(context));
        alarmManager.cancel(getSyncPendingIntent(context));
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.SECOND, 15);
        alarmManager.set(AlarmManager.RTC, calendar.getTimeInMillis(), getSyncPendingIntent(context));
        Logger.debug("scheduleSync: successfully scheduled imminent app cpa sync");
    }

    static void scheduleRepeatingSync(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        alarmManager.cancel(getClearPendingIntent(context));
        alarmManager.cancel(getSyncPendingIntent(context));

        // Daily at noon, starting tomorrow if noon has already passed
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Example: at 14:30 the first run is tomorrow at 12:00; at 09:00 it is today at 12:00.
        if (calendar.before(Calendar.getInstance())) {
            calendar.add(Calendar.DATE, 1);
        }
        // The inexact form lets the system batch or shift each daily delivery.
        alarmManager.setInexactRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, getSyncPendingIntent(context));
        Logger.debug("scheduleSync: successfully scheduled repeating app cpa sync");
    }

    private static PendingIntent getSyncPendingIntent(Context context) {
        // The distinct request codes and actions keep the sync and clear PendingIntents separate,
        // and FLAG_UPDATE_CURRENT reuses an existing one instead of creating a duplicate.
        return PendingIntent.getService(
            context,
            3213,
            new Intent(context, AppCpaSyncService.class)
                .setAction(ACTION_SYNC),
            PendingIntent.FLAG_UPDATE_CURRENT
        );
    }

    private static PendingIntent getClearPendingIntent(Context context) {
        return PendingIntent.getService(
            context,
            3214,
            new Intent(context, AppCpaSyncService.class)
                .setAction(ACTION_CLEAR),
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT
        );
    }

    public AppCpaSyncService() {
        super("AppCpaSyncService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // A null intent gives a null action, which matches neither branch and does nothing.
        String action = intent != null ? intent.getAction() : null;

        Logger.debug("onHandleIntent: action = [" + action + "]");

        if (ACTION_SYNC.equals(action)) {
            Logger.debug("onStartJob: sync offers");
            try {
                // Only errors thrown while starting the task are caught here; the task's own work
                // runs asynchronously.
                new CpaSyncTask(this).execute();
            } catch (Exception e) {
                Logger.error("onHandleIntent: error syncing cpa offers, %s", e.getMessage());
            }
        } else if (ACTION_CLEAR.equals(action)) {
            Logger.debug("onStartJob: clear offers");
            try {
                new ClearCpaOffersTask().execute();
            } catch (Exception e) {
                Logger.error("onHandleIntent: error clearing cpa offers, %s", e.getMessage());
            }
        }
    }

}
