/*
 * Helpers for notification policy (Do Not Disturb) access on API 23 and above. One checks whether
 * this app holds the access, and the other builds the system settings intent where the user can
 * grant it.
 */
package com.belmerix.launcher3.permission;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;

public class NotificationPolicyUtils {

    @RequiresApi(api = Build.VERSION_CODES.M)
    public static boolean isPolicyAccessGranted(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A missing notification service counts as not granted.
        return nm != null && nm.isNotificationPolicyAccessGranted();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public static Intent createPolicySettingsIntent(@NonNull Context context) {
        // The context is not used; the intent opens the general access list, not this app's own
        // entry.
        return new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
    }
}
