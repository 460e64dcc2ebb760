/*
 * Applies a theme off the main thread. If a wallpaper bitmap is given, it is fitted to the screen
 * and set as both lock and home wallpaper, and its colors choose a background color saved in
 * LauncherPrefs. The theme package is then set and applied as the icon pack. The Boolean result
 * reaches onPostExecute, which callers override.
 */
package com.belmerix.launcher3.personalize.themes.ui;

import android.app.Activity;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.support.v7.graphics.Palette;
import android.view.Gravity;

import com.google.android.apps.nexuslauncher.CustomIconUtils;
import com.belmerix.launcher3.settings.LauncherPrefs;
import com.belmerix.launcher3.util.BitmapUtils;
import com.belmerix.wallpaper.setter.WallpaperSetter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

import logging.Logger;

class ApplyThemeTask extends AsyncTask {
    /**
     * Weak, so the running task does not keep a closed activity alive; once the activity is
     * collected, applyTheme returns false.
     */
    private final WeakReference<Activity> activityRef;
    private final String iconPackPackage;

    ApplyThemeTask(Activity activity, String iconPackPackage) {
        activityRef = new WeakReference<Activity>(activity);
        this.iconPackPackage = iconPackPackage;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return applyTheme((Bitmap[])objects);
    }

    protected Boolean applyTheme(Bitmap... params) {
        Activity activity = activityRef.get();
        if (activity != null) {
            try {
                if (params[0] != null) {
                    Point screenRealSize = new Point();
                    activity.getWindowManager().getDefaultDisplay().getRealSize(screenRealSize);
                    // Scaled and then center-cropped to the real display size, which includes the
                    // system bars, so the wallpaper covers the whole screen.
                    Bitmap scaledBitmap = BitmapUtils.scaleBitmap(params[0], screenRealSize.x, screenRealSize.y);
                    Bitmap croppedBitmap = BitmapUtils.cropBitmap(scaledBitmap, screenRealSize.x, screenRealSize.y, Gravity.CENTER, Gravity.CENTER);
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 85, bos);
                    ByteArrayInputStream bais = new ByteArrayInputStream(bos.toByteArray());
                    WallpaperSetter.getInstance(activity).setStream(bais, null, true,
                            WallpaperManager.FLAG_LOCK | WallpaperManager.FLAG_SYSTEM);
                    try {
                        // A 96 by 96 copy keeps palette generation cheap. Each getter returns its
                        // swatch or the color passed in, so the last present swatch wins: dark
                        // vibrant, then vibrant, dark muted, muted, and white if none exist.
                        Bitmap miniScaledBitmap = Bitmap.createScaledBitmap(croppedBitmap, 96, 96, true);
                        Palette palette = Palette.from(miniScaledBitmap).generate();
                        int w = palette.getMutedColor(Color.WHITE);
                        w = palette.getDarkMutedColor(w);
                        w = palette.getVibrantColor(w);
                        w = palette.getDarkVibrantColor(w);
                        LauncherPrefs prefs = LauncherPrefs.getInstance(activity);
                        prefs.putInt("sb_background_color", w);
                        prefs.putInt("sb_background_alpha", 204);
                    } catch (Exception ignore) {
                        Logger.e("doInBackground: error extracting wallpaper palette, %s", ignore.getMessage());
                    }
                }
                // Runs even when no wallpaper bitmap was given.
                CustomIconUtils.setCurrentPack(activity, iconPackPackage);
                CustomIconUtils.applyIconPack(activity);
                return true;
            } catch (IOException e) {
                Logger.e("doInBackground: error applying theme, %s", e.getMessage());
            }
        }
        return false;
    }
}
