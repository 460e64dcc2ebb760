/*
 * Stand-in for Launcher3's IconShapeOverride, the host launcher's choice of adaptive icon shape. The stand-in
 * draws no icons, so it supports no shape and the settings leave the choice out.
 */
package com.android.launcher3.graphics;

import android.content.Context;
import android.support.v7.preference.ListPreference;

public class IconShapeOverride {

    public static boolean isSupported(Context context) {
        return false;
    }

    public static void handlePreferenceUi(ListPreference preference) {
    }
}
