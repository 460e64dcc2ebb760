/*
 * Checks and changes whether this app is the default home screen. isDefaultLauncher asks the
 * package manager for this package's preferred home activities. As a side effect, it keeps two
 * preference flags in step with the answer, so analytics events fire on each change of state
 * rather than on every check. promptSetDefault updates the stored home choice through
 * clearDefaultLauncher, then starts a home intent with the ClearDefaultLauncher component briefly
 * enabled. getDefaultLauncherPackage reports which package currently resolves home.
 */
package com.belmerix.launcher3.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AppGlobals;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.IPackageManager;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.belmerix.launcher3.settings.LauncherPrefs;
import com.belmerix.launcher3.welcome.ClearDefaultLauncher;
import com.belmerix.launcher3.welcome.WelcomeActivity;
import com.belmerix.utilities.analytics.AnalyticsTracker;

import java.util.ArrayList;
import java.util.List;

public class LauncherHelper {

    public static boolean isDefaultLauncher(Context context) {
        LauncherPrefs prefs = LauncherPrefs.getInstance(context);
        AnalyticsTracker analytics = AnalyticsTracker.getInstance(context);
        com.appsflyer.AppsFlyerLib appsFlyer = com.appsflyer.AppsFlyerLib.getInstance();

        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_MAIN);
        homeFilter.addCategory(Intent.CATEGORY_HOME);
        List<IntentFilter> filters = new ArrayList<>();
        filters.add(homeFilter);
        List<ComponentName> activities = new ArrayList<>();
        // Only preferred activities of this package are returned, limited to the MAIN/HOME filter;
        // an empty list sends the method to the false path.
        context.getPackageManager().getPreferredActivities(filters, activities, "com.belmerix.launcher3.theme.valentine");

        for (ComponentName activity : activities) {
            timber.log.Timber.d("isLauncherDefault: found activity: %s", activity);
            if ("com.belmerix.launcher3.theme.valentine".equals(activity.getPackageName())) {
                timber.log.Timber.d("isLauncherDefault: found matching package name");

                if (analytics != null) {
                    analytics.trackEvent(context, "isLauncherDefault", String.valueOf(true));
                }

                // This flag is reset to false on the negative path below, so
                // launcher_set_as_default fires once for each switch from not default to default.
                boolean trackedSetAsDefaultEvent = prefs.getBoolean("launcher.is_default_launcher", false);
                if (!trackedSetAsDefaultEvent) {
                    prefs.putBoolean("launcher.is_default_launcher", true);

                    if (analytics != null) {
                        analytics.trackEvent("launcher_set_as_default");
                    }

                    if (appsFlyer != null) {
                        appsFlyer.trackEvent(context, "launcher_set_as_default", null);
                    }

                    // Unlike the flag above, this one is never reset in this class, so add_to_cart
                    // fires only the first time the launcher is found as default.
                    boolean trackedSetAsDefaultOnce = prefs.getBoolean("launcher.default_launcher_set_once", false);
                    if (!trackedSetAsDefaultOnce) {
                        prefs.putBoolean("launcher.default_launcher_set_once", true);

                        if (analytics != null) {
                            analytics.trackEvent("add_to_cart");
                        }

                        if (appsFlyer != null) {
                            appsFlyer.trackEvent(context, "add_to_cart", null);
                        }
                    }
                }

                return true;
            }
        }

        timber.log.Timber.d("isLauncherDefault: did not find matching package name");

        if (analytics != null) {
            analytics.trackEvent(context, "isLauncherDefault", String.valueOf(false));
        }

        // Defaulting to true means the first check on a fresh install, with no flag stored yet,
        // also records launcher_not_set_as_default. After that, the event fires only when the
        // state flips from default to not default.
        boolean trackedLauncherSetAsDefault = prefs.getBoolean("launcher.is_default_launcher", true);
        if (trackedLauncherSetAsDefault) {
            prefs.putBoolean("launcher.is_default_launcher", false);
            if (analytics != null) {
                analytics.trackEvent("launcher_not_set_as_default");
            }
        }

        return false;
    }

    public static void promptSetDefault(Activity activity) {
        timber.log.Timber.d("promptDefaultLauncher: ");

        AnalyticsTracker analytics = AnalyticsTracker.getInstance(activity);
        if (analytics != null) {
            analytics.trackEvent("select_default_dialog_shown");
        }

        // clearDefaultLauncher runs first, so its change to the stored home choice is in place
        // before the home intent is started.
        clearDefaultLauncher(activity);

        PackageManager packageManager = activity.getPackageManager();
        ComponentName componentName = new ComponentName(activity, ClearDefaultLauncher.class);
        // ClearDefaultLauncher is enabled only around the startActivity call and afterwards
        // returned to its manifest state; DONT_KILL_APP keeps the process alive across both
        // changes.
        packageManager.setComponentEnabledSetting(componentName,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        Intent intent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_HOME)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);

        packageManager.setComponentEnabledSetting(componentName,
                PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
    }

    public static void clearDefaultLauncher(Activity activity) {
        timber.log.Timber.d("clearDefaultLauncher: ");
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);

            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_HOME);
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            // AppGlobals and IPackageManager are hidden platform APIs outside the public SDK,
            // hence the PrivateApi suppression; any Exception from this block ends in the catch
            // below and is only logged.
            @SuppressLint("PrivateApi")
            IPackageManager packageManager = AppGlobals.getPackageManager();
            // Records WelcomeActivity as the last chosen handler for the MAIN/HOME/DEFAULT filter,
            // matched with MATCH_DEFAULT_ONLY.
            packageManager.setLastChosenActivity(
                    intent,
                    intent.resolveTypeIfNeeded(activity.getContentResolver()),
                    PackageManager.MATCH_DEFAULT_ONLY,
                    filter,
                    1081344,
                    new ComponentName(activity, WelcomeActivity.class)
            );
        } catch (Exception e) {
            timber.log.Timber.d("clearDefaultLauncher: default launcher cleared");
        }
    }

    public static String getDefaultLauncherPackage(PackageManager pm) {
        ResolveInfo info = pm.resolveActivity(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME),
                PackageManager.MATCH_DEFAULT_ONLY);
        String defaultLauncherPackage = null;
        if (info != null) {
            defaultLauncherPackage = info.activityInfo.packageName;
        }
        // A result in the framework's own "android" package is reported as null, so callers get
        // either a real launcher package or null.
        if (!TextUtils.isEmpty(defaultLauncherPackage) && "android".equals(defaultLauncherPackage)) {
            defaultLauncherPackage = null;
        }
        return defaultLauncherPackage;
    }
}
