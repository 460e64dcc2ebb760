/*
 * Action tile that starts the app's own HubSettingsMainActivity through an explicit MAIN intent.
 * It returns true when the start succeeds, and false with a toast when no activity is found.
 */
package com.belmerix.launcher3.toggles;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.belmerix.launcher3.settings.HubSettingsMainActivity;
import com.belmerix.launcher3.theme.valentine.R;
import timber.log.Timber;

public class HomeSettingsToggle extends Toggle {

    private final Context context;

    public HomeSettingsToggle(Context context) {
        this.context = context;
    }

    @Override
    public boolean toggle() {
        try {
            // The ComponentName is built from this context's package and the activity class, so
            // the intent names exactly one target in this app.
            Intent intent = new Intent(Intent.ACTION_MAIN)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .setComponent(new ComponentName(context, HubSettingsMainActivity.class));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Timber.e(e, "toggle: no activity found");
            Toast.makeText(context, R.string.toast_activity_not_found, Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_home_white_24dp;
    }

    @Override
    public int getLabel() {
        return R.string.home_settings;
    }
}
