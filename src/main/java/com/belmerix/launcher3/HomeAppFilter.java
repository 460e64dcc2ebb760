package com.belmerix.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.os.UserHandle;

import com.android.launcher3.AppFilter;
import com.belmerix.launcher3.settings.LauncherPrefs;

/**
 * The launcher's app filter: leaves out the apps hidden in HiddenAppsActivity, which are stored
 * by flattened component name.
 */
public class HomeAppFilter extends AppFilter {

    private final Context context;

    public HomeAppFilter(Context context) {
        this.context = context;
    }

    @Override
    public boolean shouldShowApp(ComponentName app, UserHandle user) {
        return !LauncherPrefs.getInstance(context).isHiddenApp(app.flattenToString());
    }
}
