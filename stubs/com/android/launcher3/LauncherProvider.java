/*
 * Stand-in for Launcher3's LauncherProvider, the host launcher's favorites database. The home screen stand-in
 * has no hotseat or workspace items, so the stand-in keeps no rows and every change touches none.
 */
package com.android.launcher3;

import android.content.ContentValues;
import android.net.Uri;

public class LauncherProvider {

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
