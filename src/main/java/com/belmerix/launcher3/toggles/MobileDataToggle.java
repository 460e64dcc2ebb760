/*
 * Tile that shows whether mobile data is on and, when tapped, opens the system wireless settings
 * screen instead of switching data itself. The state comes from the mobile_data global setting.
 */
package com.belmerix.launcher3.toggles;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Toast;

import com.belmerix.launcher3.theme.valentine.R;
import timber.log.Timber;

public class MobileDataToggle extends Toggle {

    private final Context context;

    public MobileDataToggle(Context context) {
        this.context = context;
    }

    @Override
    public int getIcon() {
        if (isMobileDataEnabled()) {
            return R.drawable.ic_mobile_data_enabled_white_24dp;
        }

        return R.drawable.ic_mobile_data_disabled_white_24dp;
    }

    @Override
    public boolean toggle() {
        try {
            // A missing wireless settings screen is logged and reported with a toast.
            Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Timber.e(e, "toggle: no activity found");
            Toast.makeText(context, R.string.toast_activity_not_found, Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    private boolean isMobileDataEnabled() {
        // A missing setting defaults to 1, so a device that never stored it shows data as on. Only
        // the value 1 counts as on.
        return android.provider.Settings.Global.getInt(context.getContentResolver(), "mobile_data", 1) == 1;
    }

    @Override
    public int getLabel() {
        return R.string.mobile_data;
    }
}
