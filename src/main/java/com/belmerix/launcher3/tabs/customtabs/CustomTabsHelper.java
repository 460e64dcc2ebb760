package com.belmerix.launcher3.tabs.customtabs;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.customtabs.CustomTabsService;

/**
 * Finds the app that shows Custom Tabs: a browser that handles web links and offers the Custom Tabs
 * service. The user's default browser wins when it offers it.
 */
public class CustomTabsHelper {

    /**
     * Returns null when no installed browser offers Custom Tabs.
     */
    public static String getCustomTabsPackage(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));
        ResolveInfo defaultHandler = pm.resolveActivity(viewIntent, 0);
        if (defaultHandler != null && supportsCustomTabs(pm, defaultHandler.activityInfo.packageName)) {
            return defaultHandler.activityInfo.packageName;
        }
        for (ResolveInfo info : pm.queryIntentActivities(viewIntent, 0)) {
            if (supportsCustomTabs(pm, info.activityInfo.packageName)) {
                return info.activityInfo.packageName;
            }
        }
        return null;
    }

    private static boolean supportsCustomTabs(PackageManager pm, String packageName) {
        Intent serviceIntent = new Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION).setPackage(packageName);
        return pm.resolveService(serviceIntent, 0) != null;
    }
}
