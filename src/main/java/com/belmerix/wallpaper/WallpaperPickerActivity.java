/*
 * Opens a chooser for any openable image and waits for the result in onActivityResult. That method
 * streams the chosen content into WallpaperSetter for both the home and lock screens, then shows a
 * toast that reports success or failure. The activity has no layout of its own and finishes on
 * every result it receives, including a cancelled or unrelated one.
 */
package com.belmerix.wallpaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.belmerix.launcher3.theme.valentine.R;
import com.belmerix.wallpaper.setter.WallpaperSetter;

import java.io.InputStream;

/**
 * Lets the user pick an image and sets it as the wallpaper of the home and lock screens.
 */
public class WallpaperPickerActivity extends Activity {
    private static final int REQUEST_PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a fresh start only: after a recreation such as a rotation, the chooser started
        // earlier is still pending, and starting it again would stack a second chooser.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(Intent.createChooser(pick, getString(R.string.wallpapers)), REQUEST_PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or an answer without a uri goes straight to
        // finish, with no toast.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            boolean set = false;
            // try-with-resources closes the content stream whether setStream returns or throws.
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                WallpaperSetter.getInstance(this).setStream(in, null, true,
                        WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK);
                // Reached only if setStream returned without throwing, so the toast reports
                // success only then.
                set = true;
            } catch (Exception e) {
                timber.log.Timber.e("onActivityResult: error setting wallpaper, %s", e.getMessage());
            }
            Toast.makeText(this, set ? R.string.wallpaper_set : R.string.an_error_occurred, Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}
