/*
 * Quick toggle that switches the system screen-brightness mode between automatic and manual by
 * writing Settings.System. SettingsToggle checks the write permission before applyToggle runs.
 * getIcon and applyToggle both read the current mode through isAutoBrightnessOn, so the icon
 * matches the stored setting at the moment it is asked for.
 */
package com.belmerix.launcher3.toggles;

import android.content.Context;
import android.provider.Settings;

import com.belmerix.launcher3.theme.valentine.R;

public class AutoBrightnessToggle extends SettingsToggle {

    public AutoBrightnessToggle(Context context) {
        super(context);
    }

    @Override
    public int getIcon() {
        if (isAutoBrightnessOn()) {
            return R.drawable.ic_brightness_auto_white_24dp;
        }

        return R.drawable.ic_brightness_min_white_24dp;
    }

    @Override
    protected boolean applyToggle() {
        // The mode is read again on each tap, so the toggle always writes the opposite of whatever
        // is stored, even if something else changed it.
        if (isAutoBrightnessOn()) {
            disableAutoBrightness();
        } else {
            enableAutoBrightness();
        }
        return false;
    }

    private void enableAutoBrightness() {
        try {
            // Write exceptions are swallowed, so a failed write leaves the mode unchanged and
            // shows no message.
            Settings.System.putInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        } catch (Exception ignore) {
        }
    }

    private void disableAutoBrightness() {
        try {
            Settings.System.putInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        } catch (Exception ignore) {
        }
    }

    private boolean isAutoBrightnessOn() {
        try {
            // The default is automatic, so a device with no stored mode counts as on. Any
            // exception falls through to false below.
            return Settings.System.getInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Exception ignore) {
        }
        return false;
    }

    @Override
    public int getLabel() {
        return R.string.auto_brightness;
    }
}
