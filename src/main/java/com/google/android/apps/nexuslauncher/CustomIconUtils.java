package com.google.android.apps.nexuslauncher;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.AsyncTask;

import com.android.launcher3.LauncherAppState;
import com.belmerix.launcher3.settings.LauncherPrefs;

/**
 * The launcher's current icon pack ("pref_icon_pack", "" for the system icons) and the reload that
 * shows it.
 */
public class CustomIconUtils {

    public static String getCurrentPack(Context context) {
        return LauncherPrefs.getInstance(context).getIconPack();
    }

    public static void setCurrentPack(Context context, String packageName) {
        LauncherPrefs.getInstance(context).setIconPack(packageName != null ? packageName : "");
    }

    /** Whether the package is an installed theme app that offers an icon pack (bool config_iconpack). */
    public static boolean isPackProvider(Context context, String packageName) {
        try {
            Resources resources = context.createPackageContext(packageName, 0).getResources();
            int id = resources.getIdentifier("config_iconpack", "bool", packageName);
            return id != 0 && resources.getBoolean(id);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Drops the cached icons and reloads the launcher's model, so it draws the current pack. */
    public static void applyIconPack(Context context) {
        LauncherAppState appState = LauncherAppState.getInstance(context);
        appState.getIconCache().clear();
        appState.getModel().forceReload();
    }

    public static void applyIconPackAsync(Context context) {
        Context appContext = context.getApplicationContext();
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> applyIconPack(appContext));
    }
}
