/*
 * Wraps the application's WallpaperManager, and each getInstance call builds a new wrapper. On API
 * 24 and above, setStream passes the crop hint, the backup flag and the screen flags through.
 * Below that it passes only the stream, so those three arguments have no effect there.
 */
package com.belmerix.wallpaper.setter;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;

/**
 * Sets an image stream as the wallpaper of the screens named by which (WallpaperManager.FLAG_SYSTEM,
 * FLAG_LOCK, or both).
 */
public class WallpaperSetter {
    private final WallpaperManager wallpaperManager;

    private WallpaperSetter(Context context) {
        // The application context keeps the wrapper from holding on to an activity passed in as
        // context.
        wallpaperManager = WallpaperManager.getInstance(context.getApplicationContext());
    }

    public static WallpaperSetter getInstance(Context context) {
        return new WallpaperSetter(context);
    }

    public void setStream(InputStream in, Rect visibleCropHint, boolean allowBackup, int which) throws IOException {
        // 24 is Android 7.0, the first level with the four-argument setStream that takes the which
        // flags.
        if (Build.VERSION.SDK_INT >= 24) {
            wallpaperManager.setStream(in, visibleCropHint, allowBackup, which);
        } else {
            wallpaperManager.setStream(in);
        }
    }
}
