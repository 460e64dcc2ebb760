/*
 * Stand-in for Launcher3's PackageManagerHelper, the host launcher that this app extends. Only the members that
 * the app calls.
 */
package com.android.launcher3.util;

import android.content.Intent;
import android.net.Uri;

public class PackageManagerHelper {

    public static Intent getMarketIntent(String packageName) {
        return new Intent(Intent.ACTION_VIEW)
                .setData(new Uri.Builder().scheme("market").authority("details")
                        .appendQueryParameter("id", packageName).build());
    }
}
