/*
 * Broadcast receiver for the set-as-default reminder. It ignores other actions and returns early
 * when this launcher is already the default home app. Otherwise it makes sure the reminders
 * notification channel exists on API 26 and later, then posts a notification whose tap opens
 * DefaultLauncherProxy in a new task.
 */
package com.belmerix.launcher3.receivers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.belmerix.launcher3.theme.valentine.R;
import com.belmerix.launcher3.util.DefaultLauncherProxy;
import com.belmerix.launcher3.util.LauncherHelper;

/**
 * Fires when DefaultLauncherProxy's reminder alarm goes off. If another app is still the home app, it
 * posts a notification that opens DefaultLauncherProxy.
 */
public class UserReminderReceiver extends BroadcastReceiver {

    private static final String CHANNEL_ID = "reminders";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"com.belmerix.launcher3.action.REMIND_SET_AS_DEFAULT".equals(intent.getAction())
                || LauncherHelper.isDefaultLauncher(context)) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // Notification channels exist only from API 26; creating an existing channel again does
        // not duplicate it, so running this on every reminder is harmless.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.reminders), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // NEW_TASK is needed to start an activity from a receiver; UPDATE_CURRENT refreshes an
        // existing pending intent with request code 0, and FLAG_IMMUTABLE stops other apps from
        // filling in its intent.
        PendingIntent open = PendingIntent.getActivity(context, 0,
                new Intent(context, DefaultLauncherProxy.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // A fixed notification id, so a later reminder replaces the earlier one instead of
        // stacking; auto-cancel removes it once tapped.
        manager.notify(3322, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.set_as_default_launcher))
                .setContentText(context.getString(R.string.set_as_default_message))
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
    }
}
