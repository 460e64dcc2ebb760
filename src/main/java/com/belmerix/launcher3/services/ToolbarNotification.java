/*
 * Posts an ongoing notification whose custom layout is a row of shortcut buttons, each opening
 * ToolbarDefaultActivity with its own action string. refreshToolbar is the entry point. It cancels
 * what is showing, asks Firebase Remote Config whether the toolbar is on, and only then builds and
 * posts a new notification on a background thread. The posted notification's id is random and is
 * kept in the toolbar_notification_id preference, which is how later cancels and reposts find it.
 * Subclasses can change the small icon through getSmallIconRes.
 */
package com.belmerix.launcher3.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.android.launcher3.Utilities;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.belmerix.launcher3.theme.valentine.R;
import com.belmerix.launcher3.services.compat.LegacyService;
import com.belmerix.launcher3.util.ToolbarDefaultActivity;

import java.util.Collections;
import java.util.Random;

public abstract class ToolbarNotification {

    /**
     * Cancelling first means a disabled toolbar disappears even though nothing is posted
     * afterwards. The post happens inside the callback, once the config answer arrives.
     */
    public static void refreshToolbar(Context context) {
        cancelNotification(context);
        final LegacyService toolbar = new LegacyService();
        toolbar.fetchRemoteConfig(context, enabled -> postIfEnabled(toolbar, context, enabled));
    }

    private static void postIfEnabled(LegacyService toolbar, Context context, boolean enabled) {
        if (enabled) {
            toolbar.postNotificationAsync(context);
        }
    }

    /**
     * Cancels id 615 as well as the stored random id; 615 lies outside the 500 to 599 range that
     * randomNotificationId draws from. The preference is removed only when a NotificationManager
     * is available.
     */
    public static void cancelNotification(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(615);
            nm.cancel(ToolbarNotification.getNotificationId(context));
            Utilities.getPrefs(context).edit().remove("toolbar_notification_id").apply();
        }
    }

    interface ConfigCallback {
        void onComplete(boolean enabled);
    }

    protected ToolbarNotification() {
    }

    /**
     * FirebaseApp.getInstance() throws when no default Firebase app is set up. That exception, and
     * any other here, skips Remote Config and answers straight from the local setting. The default
     * of true for toolbar_enabled lets the local setting decide whenever no fetched value has been
     * activated.
     */
    protected void fetchRemoteConfig(Context context, ConfigCallback callback) {
        try {
            FirebaseApp.getInstance();
            final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
            final FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setDeveloperModeEnabled(false)
                    .build();
            remoteConfig.setConfigSettings(configSettings);
            remoteConfig.setDefaults(Collections.singletonMap("toolbar_enabled", true));
            // The complete listener runs whether the fetch succeeds or fails, so the callback is
            // reached either way.
            remoteConfig.fetch().addOnCompleteListener(task -> onConfigFetched(remoteConfig, callback, context, task));
        } catch (Exception e) {
            callback.onComplete(Utilities.isToolbarNotificationEnabled(context));
        }
    }

    /**
     * task is not inspected, so after a failed fetch the last activated value, or the default
     * true, is read. Both the remote flag and Utilities.isToolbarNotificationEnabled must be true:
     * remote true with the local setting off gives false.
     */
    private static void onConfigFetched(FirebaseRemoteConfig remoteConfig, ConfigCallback callback, Context context, Task<Void> task) {
        remoteConfig.activateFetched();
        callback.onComplete(
                remoteConfig.getBoolean("toolbar_enabled")
                        && Utilities.isToolbarNotificationEnabled(context)
        );
    }

    /**
     * AsyncTask.execute runs postNotification on AsyncTask's serial background executor, off the
     * calling thread.
     */
    protected void postNotificationAsync(Context context) {
        AsyncTask.execute(() -> postNotification(context));
    }

    private void postNotification(Context context) {
        try {
            NotificationManager nm = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                // On Android O and later the channel must exist before notify is called.
                // IMPORTANCE_LOW keeps the persistent toolbar silent.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    final String channelId = "toolbar";
                    final String channelName = context.getString(R.string.notification_toolbar_title);
                    final NotificationChannel channel = new NotificationChannel(
                            channelId,
                            channelName,
                            NotificationManager.IMPORTANCE_LOW);
                    channel.setDescription(context.getString(R.string.notification_toolbar_text));
                    nm.createNotificationChannel(channel);
                }

                final int oldId = ToolbarNotification.getNotificationId(context);
                // Stored ids are always at least 500, so the -1 default skips this cancel.
                if (oldId > 0) {
                    nm.cancel(oldId);
                }

                // nextInt(100) gives 0 to 99, so ids fall in 500 to 599. Drawing the same value as
                // oldId just reposts under that id after the cancel.
                final int newId = randomNotificationId();
                final Notification notification = buildNotification(context);
                nm.notify(newId, notification);
                // The id is saved only after notify returns, so an exception leaves the previously
                // stored id in place.
                Utilities.getPrefs(context).edit().putInt("toolbar_notification_id", newId).apply();
            }
        } catch (Exception e) {
            // Failures are logged and reported to Crashlytics instead of thrown, because this runs
            // on a background thread where no caller can catch them.
            timber.log.Timber.e("AbsToolbarNotification: error posting notification, %s", e.getMessage());
            Crashlytics.logException(e);
        }
    }

    private int randomNotificationId() {
        return new Random().nextInt(100) + 500;
    }

    private static int getNotificationId(Context context) {
        return Utilities.getPrefs(context).getInt("toolbar_notification_id", -1);
    }

    private Notification buildNotification(Context context) {
        final RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.tools_notification);

        rv.setImageViewResource(R.id.custom_content_button, R.drawable.ic_toolbar_custom_content);
        // The custom content shortcut appears only when the HubLauncher activity resolves in this
        // package; otherwise its slot is hidden.
        if (isActivityAvailable(context, "com.belmerix.launcher3.HubLauncher")) {
            rv.setOnClickPendingIntent(R.id.custom_content_layout, createActionIntent(context, "custom", 400));
            // RemoteViews calls setColorFilter on the button by method name, tinting the icon
            // md_grey_800. Every button below is tinted the same way.
            rv.setInt(R.id.custom_content_button, "setColorFilter", ContextCompat.getColor(context, com.belmerix.videoplayer.lib.R.color.md_grey_800));
        } else {
            rv.setViewVisibility(R.id.custom_content_layout, View.GONE);
        }

        rv.setImageViewResource(R.id.search_button, R.drawable.ic_toolbar_search);
        rv.setOnClickPendingIntent(R.id.search_layout, createActionIntent(context, "search", 401));
        rv.setInt(R.id.search_button, "setColorFilter", ContextCompat.getColor(context, com.belmerix.videoplayer.lib.R.color.md_grey_800));

        // The video and clock shortcuts share one slot and request code 402. The video button is
        // used when VideosListActivity resolves; otherwise the clock appears in its place.
        if (isActivityAvailable(context, "com.belmerix.videoplayer.lib.ui.VideosListActivity")) {
            rv.setViewVisibility(R.id.clock_layout, View.GONE);
            rv.setImageViewResource(R.id.video_button, R.drawable.ic_toolbar_video);
            rv.setOnClickPendingIntent(R.id.video_layout, createActionIntent(context, "video", 402));
            rv.setInt(R.id.video_button, "setColorFilter", ContextCompat.getColor(context, com.belmerix.videoplayer.lib.R.color.md_grey_800));
        } else {
            rv.setViewVisibility(R.id.video_layout, View.GONE);
            rv.setViewVisibility(R.id.clock_layout, View.VISIBLE);
            rv.setImageViewResource(R.id.clock_button, R.drawable.ic_toolbar_clock);
            rv.setOnClickPendingIntent(R.id.clock_layout, createActionIntent(context, "clock", 402));
            rv.setInt(R.id.clock_button, "setColorFilter", ContextCompat.getColor(context, com.belmerix.videoplayer.lib.R.color.md_grey_800));
        }

        rv.setImageViewResource(R.id.contacts_button, R.drawable.ic_toolbar_contacts);
        rv.setOnClickPendingIntent(R.id.contacts_layout, createActionIntent(context, "contacts", 403));
        rv.setInt(R.id.contacts_button, "setColorFilter", ContextCompat.getColor(context, com.belmerix.videoplayer.lib.R.color.md_grey_800));

        rv.setImageViewResource(R.id.flashlight_button, R.drawable.ic_toolbar_flashlight);
        rv.setOnClickPendingIntent(R.id.flashlight_layout, createActionIntent(context, "flashlight", 404));
        rv.setInt(R.id.flashlight_button, "setColorFilter", ContextCompat.getColor(context, com.belmerix.videoplayer.lib.R.color.md_grey_800));

        rv.setImageViewResource(R.id.market_button, R.drawable.ic_toolbar_themes);
        rv.setOnClickPendingIntent(R.id.market_layout, createActionIntent(context, "market", 405));
        rv.setInt(R.id.market_button, "setColorFilter", ContextCompat.getColor(context, com.belmerix.videoplayer.lib.R.color.md_grey_800));

        rv.setImageViewResource(R.id.settings_button, R.drawable.ic_toolbar_settings);
        rv.setOnClickPendingIntent(R.id.settings_layout, createActionIntent(context, "settings", 406));
        rv.setInt(R.id.settings_button, "setColorFilter", ContextCompat.getColor(context, com.belmerix.videoplayer.lib.R.color.md_grey_800));

        // setOngoing(true) keeps the toolbar from being swiped away. The maximum priority applies
        // on releases before O; from O on, the channel's importance applies instead.
        return new NotificationCompat.Builder(context, "toolbar")
                .setOngoing(true)
                .setAutoCancel(false)
                .setContent(rv)
                .setSmallIcon(getSmallIconRes())
                .setLargeIcon(loadLargeIcon(context))
                .setPriority(Notification.PRIORITY_MAX)
                .setCategory(NotificationCompat.CATEGORY_STATUS)
                .build();
    }

    /**
     * The explicit component makes resolveActivity answer only for that class in this app. A class
     * that is not declared gives null, and any exception counts as unavailable.
     */
    private boolean isActivityAvailable(Context context, String className) {
        try {
            ComponentName cn = new ComponentName(context, className);
            Intent intent = new Intent().setPackage(context.getPackageName()).setComponent(cn);
            ResolveInfo ri = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            return ri != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Each button passes its own request code, 400 to 406, and carries its name as the intent
     * action. FLAG_UPDATE_CURRENT refreshes an existing PendingIntent that matches instead of
     * creating another.
     */
    private PendingIntent createActionIntent(Context context, String action, int requestCode) {
        return PendingIntent.getActivity(
                context,
                requestCode,
                new Intent(context, ToolbarDefaultActivity.class).setAction(action),
                PendingIntent.FLAG_UPDATE_CURRENT
        );
    }

    private Bitmap loadLargeIcon(Context context) {
        return BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
    }

    /**
     * Protected so that a subclass can supply a different status-bar icon.
     */
    protected int getSmallIconRes() {
        return R.drawable.ic_stat_toolbar;
    }

}
