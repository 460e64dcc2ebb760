/*
 * Stand-in for Launcher3's LauncherSettings, the host launcher's names for its favorites table. Only the
 * members that the app calls.
 */
package com.android.launcher3;

import android.net.Uri;

public class LauncherSettings {

    public static final class Favorites {
        public static final Uri CONTENT_URI = Uri.parse("content://com.android.launcher3.settings/favorites");
        public static final String CONTAINER = "container";
        public static final int CONTAINER_HOTSEAT = -101;
        public static final String SCREEN = "screen";
    }
}
