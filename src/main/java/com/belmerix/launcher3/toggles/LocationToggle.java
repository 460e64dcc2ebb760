/*
 * Tile that shows whether location is on and, when tapped, opens the system location settings
 * screen instead of changing the setting itself. The on/off state comes from the allowed-providers
 * string in Settings.Secure.
 */
package com.belmerix.launcher3.toggles;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.belmerix.launcher3.theme.valentine.R;
import timber.log.Timber;

public class LocationToggle extends Toggle {

    private final Context context;

    public LocationToggle(Context context) {
        this.context = context;
    }

    @Override
    public int getIcon() {
        if (isLocationEnabled()) {
            return R.drawable.ic_location_on_white_24dp;
        }
        return R.drawable.ic_location_off_white_24dp;
    }

    @Override
    public boolean toggle() {
        try {
            // The setting is not changed here; the user is sent to the settings screen, and a
            // missing screen is logged and reported by a toast.
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Timber.e(e, "toggle: no activity found");
            Toast.makeText(context, R.string.toast_activity_not_found, Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    private boolean isLocationEnabled() {
        try {
            // A null or empty provider list means off; any non-empty list, even one naming a
            // single provider, means on. An exception also counts as off.
            return !TextUtils.isEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED));
        } catch (Exception e) {
            Timber.e(e, "isEnabled: ");
        }
        return false;
    }

    @Override
    public int getLabel() {
        return R.string.location;
    }
}
