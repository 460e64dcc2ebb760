/*
 * Quick toggle that switches the accelerometer-rotation system setting between 1 (auto-rotate) and
 * 0 (locked). SettingsToggle checks the write permission first. The icon choice and applyToggle
 * both read the stored value through isAutoRotateOn.
 */
package com.belmerix.launcher3.toggles;

import android.content.Context;
import android.provider.Settings;

import com.belmerix.launcher3.theme.valentine.R;

public class AutoRotateToggle extends SettingsToggle {

    public AutoRotateToggle(Context context) {
        super(context);
    }

    @Override
    public int getIcon() {
        if (isAutoRotateOn()) {
            return R.drawable.ic_screen_rotation_white_24dp;
        }

        return R.drawable.ic_screen_rotation_locked_white_24dp;
    }

    @Override
    protected boolean applyToggle() {
        // Each tap writes the opposite of the value currently stored.
        if (isAutoRotateOn()) {
            disableAutoRotate();
        } else {
            enableAutoRotate();
        }
        return false;
    }

    private void enableAutoRotate() {
        try {
            // Exceptions from the write are ignored, so a failed write leaves rotation as it was.
            Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        } catch (Exception ignore) {
        }
    }

    private void disableAutoRotate() {
        try {
            Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        } catch (Exception ignore) {
        }
    }

    private boolean isAutoRotateOn() {
        try {
            // A missing value defaults to 0, so an unset setting counts as locked. Only an exact 1
            // counts as on, and an exception yields false.
            return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
        } catch (Exception ignore) {
        }
        return false;
    }

    @Override
    public int getLabel() {
        return R.string.auto_rotate;
    }
}
