package com.belmerix.launcher3.personalize;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the wallpaper of each screen. It takes the place of Robolectric's own wallpaper shadow, whose
 * methods name a class that SDK 35 lacks, so that WallpaperManager can load.
 */
@Implements(WallpaperManager.class)
public class WallpaperShadow {
    private static final Map<Integer, Bitmap> wallpapers = new HashMap<>();

    @Implementation
    protected int setStream(InputStream in, Rect visibleCropHint, boolean allowBackup, int which) {
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        for (int flag : new int[]{WallpaperManager.FLAG_SYSTEM, WallpaperManager.FLAG_LOCK}) {
            if ((which & flag) != 0) {
                wallpapers.put(flag, bitmap);
            }
        }
        return 1;
    }

    @Implementation
    protected void clear(int which) {
        wallpapers.remove(which & WallpaperManager.FLAG_SYSTEM);
        wallpapers.remove(which & WallpaperManager.FLAG_LOCK);
    }

    public static Bitmap get(int which) {
        return wallpapers.get(which);
    }

    @Resetter
    public static void reset() {
        wallpapers.clear();
    }
}
