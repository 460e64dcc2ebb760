/*
 * Applies a theme whose package arrives in the "package_name" extra, with an optional
 * "wallpaper_name" resource name. onStart begins the apply, and applyTheme shows a progress dialog
 * and, two seconds later, decodes the wallpaper and runs an ApplyThemeTask. When the task reports
 * back, the dialog closes, a toast gives the outcome and, on success, this app's home screen opens
 * and the activity finishes. The applying flag links these steps, so a restart while the task runs
 * starts no second apply.
 */
package com.belmerix.launcher3.personalize.themes.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.belmerix.launcher3.dialog.ProgressDialogFragment;
import com.belmerix.launcher3.theme.valentine.R;
import com.belmerix.launcher3.util.SafeAppCompatActivity;

import logging.Logger;

public class ApplyThemeActivity extends SafeAppCompatActivity {
    private ProgressDialogFragment progressDialog;
    private boolean applying;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the package extra there is nothing to apply, so the activity ends before any
        // layout is set.
        if ((getIntent() == null) || !getIntent().hasExtra("package_name")) {
            Logger.d("onCreate: must provide theme package name as an intent extra");
            finish();
        } else {
            setContentView(R.layout.activity_apply_theme);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the activity comes back to the foreground, so an apply that is
        // still running is not started again.
        if (applying) {
            return;
        }
        applying = true;
        final String themePackage = getIntent().getStringExtra("package_name");
        final String wallpaperName = getIntent().getStringExtra("wallpaper_name");
        applyTheme(themePackage, wallpaperName);
    }

    @SuppressLint("StaticFieldLeak")
    private void applyTheme(String themePackage, String wallpaperName) {
        if (TextUtils.isEmpty(themePackage)) {
            Logger.w("applyTheme: theme package name must not be null");
            Toast.makeText(this, R.string.toast_error_applying_theme, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            progressDialog = ProgressDialogFragment.newInstance(getString(R.string.applying_theme));
            progressDialog.show(getSupportFragmentManager(), "apply_theme");
            // The Handler is bound to the main thread's looper, so after 2000 ms startApplyTask,
            // including the wallpaper decode, runs on the main thread while the dialog is showing.
            new Handler().postDelayed(() -> startApplyTask(themePackage, wallpaperName), 2000);
        }
    }

    private void startApplyTask(String themePackage, String wallpaperName) {
        // The wallpaper bitmap passed to execute is decoded on the main thread before the task
        // starts, and it may be null.
        new ApplyThemeTask(this, themePackage) {
            @Override
            protected void onPostExecute(Object result) {
                onApplyResult((Boolean)result);
            }

            protected void onApplyResult(Boolean success) {
                // Cleared first, so a later onStart may apply again.
                applying = false;
                try {
                    // Dismissal allows state loss because the result can arrive after the activity
                    // has saved its state.
                    progressDialog.dismissAllowingStateLoss();
                } catch (Exception ignore) {}
                int msgRes = success ? R.string.toast_theme_applied : R.string.toast_error_applying_theme;
                Toast.makeText(ApplyThemeActivity.this, msgRes, Toast.LENGTH_SHORT).show();
                if (success) {
                    try {
                        // The intent is limited to this app's package with the home and launcher
                        // categories, so the launcher's own home activity opens.
                        ApplyThemeActivity.this.startActivity(new Intent(Intent.ACTION_MAIN)
                                .setPackage(ApplyThemeActivity.this.getPackageName())
                                .addCategory(Intent.CATEGORY_HOME)
                                .addCategory(Intent.CATEGORY_LAUNCHER));
                    } catch (Exception ignore) {
                    } finally {
                        // Runs whether or not starting the home activity throws.
                        ApplyThemeActivity.this.finish();
                    }
                }
            }
        }.execute(new Bitmap[]{getWallpaperBitmap(themePackage, wallpaperName)});
    }

    private Bitmap getWallpaperBitmap(String themePackage, String wallpaperName) {
        if (!TextUtils.isEmpty(themePackage) && !TextUtils.isEmpty(wallpaperName)) {
            try {
                Context themeContext = createPackageContext(themePackage, 0);
                Resources themeResources = themeContext.getResources();
                // getIdentifier accepts a bare name or a full "package:type/entry" name, so the
                // full name sent by ThemeInfoActivity also resolves; 0 means not found.
                int resId = themeResources.getIdentifier(wallpaperName, "drawable", themePackage);
                if (resId > 0) {
                    return BitmapFactory.decodeResource(themeResources, resId);
                }
            } catch (Exception e) {
                Logger.e("getWallpaperBitmap: error creating theme context, %s", e.getMessage());
            }
        }
        // Null means no wallpaper: a missing name, an unknown resource or any failure.
        return null;
    }
}
