/*
 * Stand-in for Launcher3's LauncherModel, the host launcher's model of apps and shortcuts. The stand-in
 * holds no icons, so there is nothing to reload.
 */
package com.android.launcher3;

import android.os.UserHandle;

public class LauncherModel {

    public void forceReload() {
    }

    public void onPackageChanged(String packageName, UserHandle user) {
    }

    public void onPackagesReload(UserHandle user) {
    }
}
