/*
 * Action tile that opens the system Settings screen; it keeps no state and always shows the same
 * icon and label.
 */
package com.belmerix.launcher3.toggles;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Toast;

import com.belmerix.launcher3.theme.valentine.R;
import timber.log.Timber;

public class DeviceSettingsToggle extends Toggle {

    private final Context context;

    public DeviceSettingsToggle(Context context) {
        this.context = context;
    }

    @Override
    public boolean toggle() {
        try {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            // NEW_TASK is needed because the stored context need not be an Activity, and starting
            // an activity from a non-Activity context requires it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Timber.e(e, "toggle: no activity found");
            Toast.makeText(context, R.string.toast_activity_not_found, Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_settings_white_24dp;
    }

    @Override
    public int getLabel() {
        return R.string.device_settings;
    }
}
