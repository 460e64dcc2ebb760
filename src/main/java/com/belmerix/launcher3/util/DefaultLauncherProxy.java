/*
 * Asks the user to make this launcher the default home app, then hands off to HubLauncher. A
 * boolean resource picks between showing DefaultLauncherDialog and going straight to
 * DefaultLauncherActivity. Cancelling the dialog starts HubLauncher at once, while the OK path
 * comes back here, where the next resume starts HubLauncher and finishes. Each stop resets the
 * reminder alarm, which stays scheduled only while the launcher is not the default.
 */
package com.belmerix.launcher3.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.belmerix.launcher3.HubLauncher;
import com.belmerix.launcher3.receivers.UserReminderReceiver;
import com.belmerix.launcher3.theme.valentine.R;
import com.belmerix.launcher3.welcome.DefaultLauncherActivity;
import com.belmerix.utilities.analytics.AnalyticsTracker;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.Collections;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class DefaultLauncherProxy extends SafeAppCompatActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, DefaultLauncherProxy.class));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context makes view inflation in this activity go through ViewPump.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    private boolean ignoreNextResume;

    private AnalyticsTracker analytics;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        analytics = AnalyticsTracker.getInstance(this);

        // The first onResume comes straight after onCreate and must not count as the user coming
        // back; only a later resume, such as returning from DefaultLauncherActivity, leads on to
        // HubLauncher.
        ignoreNextResume = true;

        if (getResources().getBoolean(R.bool.show_set_as_default_dialog)) {
            DefaultLauncherDialog dialog = new DefaultLauncherDialog(this);
            dialog.setActionListener(new DefaultLauncherDialog.ActionListener() {
                @Override
                public void onOk() {
                    trackInteraction("ok");
                    // The proxy is not finished here; when the user returns to it, onResume starts
                    // HubLauncher and finishes.
                    DefaultLauncherActivity.start(DefaultLauncherProxy.this, "home_scr");
                }

                @Override
                public void onCancel() {
                    trackInteraction("cancel");
                    HubLauncher.start(DefaultLauncherProxy.this);
                    finish();
                }
            });
            // A cancel of the dialog itself, as by back, is tracked and handled like the onCancel
            // action.
            dialog.setOnCancelListener(this::onDialogCancelled);
            dialog.show();
        } else {
            DefaultLauncherActivity.start(this, "home_scr");
        }
    }

    private void onDialogCancelled(DialogInterface dialog) {
        trackInteraction("cancel");
        HubLauncher.start(this);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ignoreNextResume) {
            ignoreNextResume = false;
            return;
        }

        HubLauncher.start(this);
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling first leaves a single pending reminder, or none once the launcher is the
        // default.
        cancelReminder(this);
        if (!LauncherHelper.isDefaultLauncher(this)) {
            scheduleReminder(this);
        }
    }

    public static void scheduleReminder(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            // nextInt(15) yields 0 to 14, so the reminder fires 45 to 59 minutes later. The delay
            // is measured in elapsed time, which keeps counting during sleep, but the alarm does
            // not wake the device.
            int delay = new Random().nextInt(15) + 45;
            alarmManager.setExact(AlarmManager.ELAPSED_REALTIME,
                    SystemClock.elapsedRealtime() + TimeUnit.MINUTES.toMillis(delay),
                    createReminderIntent(context)
            );
            timber.log.Timber.d("scheduleReminderNotification: reminder scheduled for %d minutes from now", delay);
        }
    }

    public static void cancelReminder(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            // Cancellation works because createReminderIntent rebuilds an equal PendingIntent,
            // with the same request code, receiver and action.
            alarmManager.cancel(createReminderIntent(context));
        }
    }

    private static PendingIntent createReminderIntent(Context context) {
        return PendingIntent.getBroadcast(context, 3322,
                new Intent(context, UserReminderReceiver.class)
                        .setAction("com.belmerix.launcher3.action.REMIND_SET_AS_DEFAULT"),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void trackInteraction(String action) {
        // Events are skipped when no tracker instance exists or the action is empty.
        if (analytics != null && !TextUtils.isEmpty(action)) {
            analytics.trackEvent("default_dialog_interaction", Collections.singletonMap("action", action));
        }
    }
}
