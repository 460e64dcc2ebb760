/*
 * Stand-in for the host launcher's PackageUtils helpers. Only the members that the app calls, each asking the
 * PackageManager.
 */
package com.android.launcher3.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

public class PackageUtils {

    public static boolean isAppInstalled(PackageManager pm, String packageName) {
        try {
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static Intent getLaunchIntentForPackage(PackageManager pm, String packageName) {
        return pm.getLaunchIntentForPackage(packageName);
    }

    public static CharSequence getApplicationLabel(PackageManager pm, String packageName) {
        ApplicationInfo info = getApplicationInfo(pm, packageName);
        return info != null ? pm.getApplicationLabel(info) : packageName;
    }

    public static Drawable getApplicationIcon(PackageManager pm, String packageName) {
        ApplicationInfo info = getApplicationInfo(pm, packageName);
        return info != null ? pm.getApplicationIcon(info) : pm.getDefaultActivityIcon();
    }

    /** The package of the activity chosen as default for the intent, or null when there is no default. */
    public static String getDefaultPackageForIntent(Context context, Intent intent) {
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return info != null && info.activityInfo != null && !"android".equals(info.activityInfo.packageName)
                ? info.activityInfo.packageName : null;
    }

    private static ApplicationInfo getApplicationInfo(PackageManager pm, String packageName) {
        try {
            return pm.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
