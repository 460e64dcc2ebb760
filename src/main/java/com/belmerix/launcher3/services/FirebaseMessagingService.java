/*
 * Handles incoming Firebase Cloud Messaging messages. A message from the cpas_updated topic sets
 * the force_app_cpas_sync preference and asks AppCpaSyncService for an immediate sync. Any other
 * message is logged to analytics. If it also carries a notification payload, it is shown as a
 * high-priority notification whose tap opens this app's store page.
 */
package com.belmerix.launcher3.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.android.launcher3.Utilities;
import com.google.firebase.messaging.RemoteMessage;
import com.belmerix.launcher3.cpa.AppCpaSyncService;
import com.belmerix.launcher3.theme.valentine.R;
import com.belmerix.utilities.analytics.AnalyticsTracker;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        final String from = remoteMessage.getFrom();
        timber.log.Timber.d("onMessageReceived: message received from: " + from);
        if ("/topics/cpas_updated".equals(from)) {
            // The flag is written before the sync is scheduled, so it is already in the shared
            // preferences when the sync is requested.
            Utilities.getPrefs(this).edit().putBoolean("force_app_cpas_sync", true).apply();
            AppCpaSyncService.scheduleImmediateSync(this);
        } else {
            AnalyticsTracker.getInstance(this).logEvent("event_firebase_msg_foreground");
            RemoteMessage.Notification notification = remoteMessage.getNotification();
            // Data-only messages have no notification payload: the analytics event above still
            // counts them, but nothing is shown.
            if (notification == null) {
                return;
            }
            String title = notification.getTitle();
            String body = notification.getBody();
            // The fixed id 123 means a new message replaces the one still shown instead of
            // stacking next to it.
            NotificationManagerCompat.from(this).notify(123, buildUpdateNotification(this, title, body));
        
        }

    }

    private Notification buildUpdateNotification(Context context, String title, String message) {
        // From Android O a notification needs an existing channel. Creating a channel id that
        // already exists does not add a second channel, so repeating this on every message is
        // harmless.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel("notify_update_needed",
                    "App Update Available", NotificationManager.IMPORTANCE_HIGH);
            mChannel.setDescription("Update needed");
            final NotificationManager nm =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.createNotificationChannel(mChannel);
            }
        }

        Intent notificationIntent =
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        PendingIntent intent =
                PendingIntent.getActivity(context, (int) System.currentTimeMillis(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        return new NotificationCompat.Builder(context, "notify_update_needed")
                .setSmallIcon(R.drawable.ic_stat_toolbar)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(intent)
                .setPriority(Notification.PRIORITY_MAX)
                .setAutoCancel(true)
                .setCategory(NotificationCompat.CATEGORY_STATUS).build();
    }

}
