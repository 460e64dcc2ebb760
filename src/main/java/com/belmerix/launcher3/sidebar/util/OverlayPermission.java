package com.belmerix.launcher3.sidebar.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * The sidebar draws over other apps, which from API 23 needs the user's grant.
 */
public class OverlayPermission {

    public static boolean hasOverlayPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }
}
