/*
 * Action tile that opens SidebarSettingsActivity in a new task and returns true.
 */
package com.belmerix.launcher3.toggles;

import android.content.Context;
import android.content.Intent;

import com.belmerix.launcher3.sidebar.preference.SidebarSettingsActivity;
import com.belmerix.launcher3.theme.valentine.R;

public class SidebarSettingsToggle extends Toggle {

    private final Context context;

    public SidebarSettingsToggle(Context context) {
        this.context = context;
    }

    @Override
    public boolean toggle() {
        // NEW_TASK lets a non-Activity context start it. Any ActivityNotFoundException from the
        // start is not caught here and reaches the caller.
        Intent intent = new Intent(context, SidebarSettingsActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_menu_white_24dp;
    }

    @Override
    public int getLabel() {
        return R.string.sidebar_settings;
    }
}
