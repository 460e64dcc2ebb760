/*
 * Quick toggle that switches the notification interruption filter between all interruptions and
 * priority only. On Android M and later it first checks notification-policy access; when access is
 * missing, it opens the grant screen instead of changing anything. The NotificationManager is
 * fetched lazily and cached in a field, and getIcon and toggle both use it to read the current
 * filter.
 */
package com.belmerix.launcher3.toggles;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.widget.Toast;

import com.belmerix.launcher3.theme.valentine.R;
import com.belmerix.launcher3.permission.NotificationPolicyUtils;
import timber.log.Timber;

public class DoNotDisturbToggle extends Toggle {

    private final Context context;
    /**
     * Cached system service, set on the first call to getNotificationManager and null before then.
     */
    private NotificationManager notificationManager;

    /**
     * Marked for API M because the interruption-filter calls used below were added at that level.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public DoNotDisturbToggle(Context context) {
        this.context = context;
    }

    @Override
    public int getIcon() {
        NotificationManager notificationManager = getNotificationManager();
        if (notificationManager != null && isDndActive(notificationManager)) {
            return R.drawable.ic_do_not_disturb_on_white_24dp;
        }

        return R.drawable.ic_do_not_disturb_off_white_24dp;
    }

    @Override
    public boolean toggle() {
        // Below M no access check runs, and control falls straight through to the filter change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!NotificationPolicyUtils.isPolicyAccessGranted(context)) {
                try {
                    Intent intent = NotificationPolicyUtils.createPolicySettingsIntent(context);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    // Returning here means the filter changes only on a later tap, once access has
                    // been granted.
                    return true;
                } catch (ActivityNotFoundException e) {
                    Timber.e(e, "toggle: no activity found");
                    // If the grant screen cannot open, the filter is left as it is.
                    Toast.makeText(context, R.string.toast_activity_not_found, Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        }

        NotificationManager notificationManager = getNotificationManager();
        if (notificationManager != null) {
            // Any filter other than ALL counts as active. So a tap from priority, alarms or none
            // goes to ALL, and a tap from ALL goes to priority.
            if (isDndActive(notificationManager)) {
                allowAllInterruptions(notificationManager);
            } else {
                setPriorityOnly(notificationManager);
            }
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void setPriorityOnly(@NonNull NotificationManager notificationManager) {
        notificationManager.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_PRIORITY);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void allowAllInterruptions(@NonNull NotificationManager notificationManager) {
        notificationManager.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALL);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean isDndActive(@NonNull NotificationManager notificationManager) {
        return notificationManager.getCurrentInterruptionFilter() != NotificationManager.INTERRUPTION_FILTER_ALL;
    }

    private NotificationManager getNotificationManager() {
        // While the lookup yields null, it is tried again on later calls instead of being cached.
        if (notificationManager == null && context != null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    @Override
    public int getLabel() {
        return R.string.do_not_disturb;
    }
}
