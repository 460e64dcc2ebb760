package com.belmerix.launcher3.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class DeviceHelper {

    /**
     * Xiaomi's MIUI sets the system property ro.miui.ui.version.name.
     */
    public static boolean isMiui() {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            return !TextUtils.isEmpty((String) get.invoke(null, "ro.miui.ui.version.name"));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Whether the window manager can blur what lies behind a window, so a screen need not blur its
     * own background.
     */
    public static boolean supportsBlur(Context context) {
        if (Build.VERSION.SDK_INT < 31) {
            return false;
        }
        WindowManager wm = context.getSystemService(WindowManager.class);
        return wm != null && wm.isCrossWindowBlurEnabled();
    }
}
