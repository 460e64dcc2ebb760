/*
 * Stand-in for Launcher3's Utilities, the host launcher that this app extends. Only the members that the
 * app calls, each computing its answer on the device.
 */
package com.android.launcher3;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public final class Utilities {

    public static final boolean ATLEAST_OREO = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;

    public static final String SHARED_PREFERENCES_KEY = "com.android.launcher3.prefs";

    private Utilities() {
    }

    public static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
    }

    public static int pxFromDp(float size) {
        return pxFromDp(size, Resources.getSystem().getDisplayMetrics());
    }

    public static int pxFromDp(float size, DisplayMetrics metrics) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, metrics));
    }

    public static int getStatusBarHeight(Context context) {
        return getDimenByName(context.getResources(), "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return getDimenByName(context.getResources(), "navigation_bar_height");
    }

    public static boolean isToolbarNotificationEnabled(Context context) {
        return getPrefs(context).getBoolean("pref_toolbar_notification", true);
    }

    private static int getDimenByName(Resources res, String name) {
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
