/*
 * Prompts the user to make this app the default launcher and logs the result by entry point. start
 * passes the caller's source string as an extra. onPostCreate shows the system prompt and starts
 * one of two overlay services, depending on the overlay permission. The first onResume only clears
 * launchPending. A later onResume, after returning from the prompt, or any onStop calls
 * finishAndReport. There the reported flag ensures one stop-service call, one analytics event and
 * one finish.
 */
package com.belmerix.launcher3.welcome;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.belmerix.launcher3.services.BasicOverlayService;
import com.belmerix.launcher3.services.ToastOverlayService;
import com.belmerix.launcher3.util.LauncherHelper;
import com.belmerix.utilities.analytics.AnalyticsTracker;

/**
 * Activity that shows an overlay while prompting the user to set the default launcher,
 * and reports whether it was set.
 */

public class DefaultLauncherActivity extends Activity {

    /**
     * Key for the source string that picks the event suffix in finishAndReport.
     */
    private static final String EXTRA_FROM = "from";

    /**
     * True from onCreate until the first onResume, so that first resume is not taken as the prompt
     * being dismissed.
     */
    private boolean launchPending;
    /**
     * Set by the first finishAndReport, so the onStop that follows a report does not report again.
     */
    private boolean reported;
    private AnalyticsTracker analyticsTracker;
    private String source;

    public static void start(Context context, @Nullable String from) {
        Intent intent = new Intent(context, DefaultLauncherActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra(EXTRA_FROM, from);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analyticsTracker = AnalyticsTracker.getInstance(this);
        source = getIntent().getStringExtra(EXTRA_FROM);
        launchPending = true;
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        LauncherHelper.promptSetDefault(this);
        if (canDrawOverlays()) {
            startService(basicOverlayIntent());
        } else {
            logEvent("missing_overlay_permission");
            startService(toastOverlayIntent());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reached on a resume after the prompt has covered and then left this activity.
        if (!launchPending) {
            logEvent("select_default_dialog_dismissed");
            finishAndReport();
        }
        launchPending = false;
    }

    @Override
    protected void onStop() {
        // Leaving the activity by any route also reports the outcome, unless it was reported.
        finishAndReport();
        super.onStop();
    }

    private void finishAndReport() {
        if (reported) {
            return;
        }
        reported = true;
        // remove the service
        stopService(canDrawOverlays() ? basicOverlayIntent() : toastOverlayIntent());

        // check if this app is the default launcher
        if (LauncherHelper.isDefaultLauncher(this)) {
            // log success state
            if ("home_btn".equals(source)) {
                logEvent("default_set_on_home_btn");
            } else if ("home_scr".equals(source)) {
                logEvent("default_set_on_home_scr");
            } else if ("custom".equals(source)) {
                logEvent("default_set_on_custom");
            } else if ("settings".equals(source)) {
                logEvent("default_set_on_settings");
            } else {
                logEvent("default_set_on_pg3");
            }
        } else {
            // log failed state
            if ("home_btn".equals(source)) {
                logEvent("default_not_set_on_home_btn");
            } else if ("home_scr".equals(source)) {
                logEvent("default_not_set_on_home_scr");
            } else if ("custom".equals(source)) {
                logEvent("default_not_set_on_custom");
            } else if ("settings".equals(source)) {
                logEvent("default_not_set_on_settings");
            } else {
                logEvent("default_not_set_on_pg3");
            }
        }

        // stop this activity
        finish();
    }

    @NonNull
    private Intent basicOverlayIntent() {
        return new Intent(this, BasicOverlayService.class);
    }

    @NonNull
    private Intent toastOverlayIntent() {
        return new Intent(this, ToastOverlayService.class);
    }

    private boolean canDrawOverlays() {
        // From API 23 the overlay permission is a special grant read from Settings; below that the
        // manifest permission is checked.
        if (Build.VERSION.SDK_INT >= 23) {
            return Settings.canDrawOverlays(this);
        }
        return ContextCompat.checkSelfPermission(this, Manifest.permission.SYSTEM_ALERT_WINDOW)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void logEvent(String event) {
        // Events are dropped if getInstance returned null.
        if (analyticsTracker != null) {
            analyticsTracker.logEvent(event);
        }
    }
}
