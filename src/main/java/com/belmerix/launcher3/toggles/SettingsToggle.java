/*
 * Base for toggles that write Settings.System values. On M and later, toggle checks the
 * write-settings permission before handing off to the subclass's applyToggle.
 */
package com.belmerix.launcher3.toggles;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import com.belmerix.launcher3.permission.WriteSettingsUtils;
import timber.log.Timber;

public abstract class SettingsToggle extends Toggle {

    protected final Context context;

    SettingsToggle(Context context) {
        this.context = context;
    }

    @Override
    public boolean toggle() {
        // Without the permission, a toast is shown and the grant screen is opened, and true is
        // returned without applying the change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(context)) {
            Toast.makeText(context, "Write settings permission required", Toast.LENGTH_SHORT).show();
            try {
                Intent intent = WriteSettingsUtils.createWriteSettingsIntent(context);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                // If the grant screen is missing, the error is only logged and control falls
                // through to applyToggle below.
                Timber.e(e, "toggle: no activity found");
            }
        }

        return applyToggle();
    }

    /**
     * Subclasses perform the actual setting change here and supply toggle's return value.
     */
    protected abstract boolean applyToggle();
}
