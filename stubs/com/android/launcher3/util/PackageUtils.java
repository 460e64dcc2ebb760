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
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

public class PackageUtils {

    /** The action that a theme app's activity declares, so the launcher can find the installed themes. */
    public static final String ACTION_THEME = "com.belmerix.launcher3.THEME";

    /** One entry per installed theme app (its activity that declares ACTION_THEME); the list may be changed. */
    public static List<ResolveInfo> getThemeApplications(PackageManager pm) {
        List<ResolveInfo> themes = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        for (ResolveInfo info : pm.queryIntentActivities(new Intent(ACTION_THEME), 0)) {
            if (!packages.contains(info.activityInfo.packageName)) {
                packages.add(info.activityInfo.packageName);
                themes.add(info);
            }
        }
        return themes;
    }

    public static void launchPackageDetailsActivity(Context context, String packageName) {
        context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", packageName, null)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** The package of the preferred HOME activity, or null when none is chosen. */
    public static String getDefaultLauncherPackageName(PackageManager pm) {
        ResolveInfo info = pm.resolveActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME),
                PackageManager.MATCH_DEFAULT_ONLY);
        return info != null && info.activityInfo != null && !"android".equals(info.activityInfo.packageName)
                ? info.activityInfo.packageName : null;
    }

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
