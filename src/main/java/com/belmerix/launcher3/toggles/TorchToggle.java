/*
 * Action tile that launches the flashlight library's SplashActivity with the boolean extra
 * fast_toggle set to true. The intent builder is static, so it can be used without an instance.
 */
package com.belmerix.launcher3.toggles;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.velvotia.flashlightlib.activities.SplashActivity;
import com.belmerix.launcher3.theme.valentine.R;
import timber.log.Timber;

public class TorchToggle extends Toggle {

    private final Context context;

    public TorchToggle(Context context) {
        this.context = context;
    }

    @Override
    public boolean toggle() {
        try {
            context.startActivity(createLaunchIntent(context));
            return true;
        } catch (ActivityNotFoundException e) {
            // A missing activity is logged without the exception object, a toast is shown, and
            // false is returned.
            Timber.e("toggle: no activity found");
            Toast.makeText(context, R.string.toast_activity_not_found, Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    @NonNull
    public static Intent createLaunchIntent(Context context) {
        // The component is resolved against this context's package, so the library activity has to
        // be declared in this app's manifest for the start to succeed.
        return new Intent(Intent.ACTION_MAIN)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("fast_toggle", true)
                .setComponent(new ComponentName(context, SplashActivity.class));
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_flash_on_white_24dp;
    }

    @Override
    public int getLabel() {
        return R.string.torch;
    }
}
