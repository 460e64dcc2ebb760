/*
 * Quick toggle that steps the ringer mode through a fixed cycle and shows the icon and label for
 * the current mode. On Android M and later the change requires notification-policy access; when
 * access is missing, the user is sent to the grant screen. Icon, label and toggle all read the
 * mode fresh from the AudioManager fetched once in the constructor.
 */
package com.belmerix.launcher3.toggles;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.widget.Toast;

import com.belmerix.launcher3.theme.valentine.R;
import com.belmerix.launcher3.permission.NotificationPolicyUtils;
import timber.log.Timber;

public class RingerModeToggle extends Toggle {

    private final AudioManager audioManager;
    private final Context context;

    public RingerModeToggle(Context context) {
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public int getIcon() {
        // Vibrate maps to the silent icon and silent maps to the volume-off icon. Normal and any
        // other value fall to the volume-on icon.
        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_VIBRATE:
                return R.drawable.ic_volume_silent_white_24dp;

            case AudioManager.RINGER_MODE_SILENT:
                return R.drawable.ic_volume_off_white_24dp;

            default:
                return R.drawable.ic_volume_on_white_24dp;
        }
    }

    @Override
    public int getLabel() {
        // Labels follow the same mapping as the icons: vibrate, silent, and everything else
        // normal.
        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_VIBRATE:
                return R.string.vibrate;

            case AudioManager.RINGER_MODE_SILENT:
                return R.string.silent;

            default:
                return R.string.normal;
        }
    }

    @Override
    public boolean toggle() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Without policy access the mode is not touched; only the grant screen is attempted.
            if (!NotificationPolicyUtils.isPolicyAccessGranted(context)) {
                try {
                    Intent intent = NotificationPolicyUtils.createPolicySettingsIntent(context);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException e) {
                    Timber.e(e, "toggle: no activity found");
                    Toast.makeText(context, R.string.toast_activity_not_found, Toast.LENGTH_SHORT).show();
                }
                // As in DoNotDisturbToggle, the ringer mode is left unchanged here even when the
                // grant screen could not open.
                return false;
            }
        }

        // Cycle: normal goes to silent, silent to vibrate, and vibrate (or any other value) back
        // to normal. For example, three taps from normal pass silent, then vibrate, then return to
        // normal.
        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                break;

            case AudioManager.RINGER_MODE_NORMAL:
                audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                break;

            default:
                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                break;
        }

        return false;
    }
}
