/*
 * Stand-in for Launcher3's AppFilter, which decides the apps that the host launcher lists. The host shows
 * every app; an app's own filter narrows that.
 */
package com.android.launcher3;

import android.content.ComponentName;
import android.os.UserHandle;

public class AppFilter {

    public boolean shouldShowApp(ComponentName app, UserHandle user) {
        return true;
    }
}
