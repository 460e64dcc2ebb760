/*
 * Stand-in for Launcher3's LauncherAppState, the host launcher's process-wide state. Only the members that
 * the app calls.
 */
package com.android.launcher3;

import android.content.Context;

public class LauncherAppState {

    private static LauncherAppState instance;

    private final LauncherModel model = new LauncherModel();
    private final IconCache iconCache = new IconCache();
    private final LauncherProvider provider = new LauncherProvider();
    private InvariantDeviceProfile idp;

    public static synchronized LauncherAppState getInstance(Context context) {
        if (instance == null) {
            instance = new LauncherAppState();
        }
        return instance;
    }

    public static LauncherAppState getInstanceNoCreate() {
        return instance;
    }

    public LauncherModel getModel() {
        return model;
    }

    public IconCache getIconCache() {
        return iconCache;
    }

    public static InvariantDeviceProfile getIDP(Context context) {
        LauncherAppState app = getInstance(context);
        if (app.idp == null) {
            app.idp = new InvariantDeviceProfile(context);
        }
        return app.idp;
    }

    /**
     * Null until the app state exists, as the host's provider is null until it is created.
     */
    public static LauncherProvider getLauncherProvider() {
        return instance != null ? instance.provider : null;
    }
}
