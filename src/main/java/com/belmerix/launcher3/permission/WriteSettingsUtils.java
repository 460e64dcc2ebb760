/*
 * Builds the intent that opens the system screen where the user lets this app modify system
 * settings, on API 23 and above.
 */
package com.belmerix.launcher3.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;

public class WriteSettingsUtils {

    @RequiresApi(api = Build.VERSION_CODES.M)
    @NonNull
    public static Intent createWriteSettingsIntent(@NonNull Context context) {
        // The package scheme with this app's own name points the settings screen at this app's
        // entry.
        final Uri uri = Uri.parse("package:" + context.getPackageName());
        return new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, uri);
    }
}
