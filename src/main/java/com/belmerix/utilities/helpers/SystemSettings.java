package com.belmerix.utilities.helpers;

import android.content.ContentResolver;
import android.provider.Settings;

/**
 * Reads what the device's system settings say about where the app runs.
 */
public class SystemSettings {

    /**
     * Firebase Test Lab devices set this system value.
     */
    public static boolean isInTestLab(ContentResolver resolver) {
        return "true".equals(Settings.System.getString(resolver, "firebase.test.lab"));
    }

    /**
     * A test device, whose wallpaper and settings the app leaves alone.
     */
    public static boolean isRestricted(ContentResolver resolver) {
        return isInTestLab(resolver);
    }
}
