/*
 * Hosts one settings category picked by the "category" extra: the key selects a title and a
 * fragment, which is added under the tag "settings_" plus the key. While started, the activity
 * listens to the launcher SharedPreferences; each change is tracked, the toolbar notification key
 * refreshes or cancels the notification, and a fixed set of display-related keys marks the
 * launcher for recreation. That recreation is requested by a local broadcast to HubLauncher on
 * pause, so several tweaks in a row lead to one request per pause rather than one per change.
 */
package com.belmerix.launcher3.settings;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;

import com.android.launcher3.Utilities;
import com.mopub.mobileads.MoPubView;
import com.belmerix.launcher3.HubLauncher;
import com.belmerix.launcher3.services.compat.LegacyService;
import com.belmerix.launcher3.theme.valentine.R;
import com.belmerix.utilities.ads.AdHelperMoPub;
import com.belmerix.utilities.analytics.AnalyticsTracker;

import logging.Logger;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.Collections;

public class HubSettingsCategoryActivity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Set by any restart-relevant change and never cleared, so every later pause of this activity
     * sends the recreate broadcast again.
     */
    private boolean needsRecreate;

    /**
     * Convenience helper for starting this activity
     *
     * @param context activity context
     * @param category one of the {@code cat_*} preference categories
     */
    public static void start(Context context, String category) {
        // The category should be one of the keys tested in onCreate; an empty one finishes the
        // activity at once and an unknown one leaves an empty container.
        Intent intent = new Intent(context, HubSettingsCategoryActivity.class);
        intent.putExtra("category", category);
        context.startActivity(intent);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String category = intent.getStringExtra("category");
        // A null or empty category finishes before any layout is set, so nothing else in onCreate
        // runs.
        if (TextUtils.isEmpty(category)) {
            Logger.debug("onCreate: must provide a preference category");
            finish();
            return;
        }

        setContentView(R.layout.activity_hub_settings_category);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // An unrecognised key leaves this null, so no fragment is added and the title stays
        // unchanged.
        BasePreferenceFragment fragment = null;
        if ("cat_app_drawer".equals(category)) {
            setTitle(R.string.cat_app_drawer);
            fragment = AppDrawerPreferenceFragment.newInstance();
        } else if ("cat_app_dock".equals(category)) {
            setTitle(R.string.cat_app_dock);
            fragment = AppDockPreferenceFragment.newInstance();
        } else if ("cat_icons".equals(category)) {
            setTitle(R.string.cat_icons);
            fragment = IconSettingsFragment.newInstance();
        } else if ("cat_labels".equals(category)) {
            setTitle(R.string.cat_labels);
            fragment = LabelsSettingsFragment.newInstance();
        } else if ("cat_behavior".equals(category)) {
            setTitle(R.string.cat_behavior);
            fragment = BehaviorSettingsFragment.newInstance();
        } else if ("cat_notifications".equals(category)) {
            setTitle(R.string.cat_notifications);
            fragment = NotificationSettingsFragment.newInstance();
        } else if ("cat_about".equals(category)) {
            setTitle(R.string.cat_about);
            fragment = AboutPreferenceFragment.newInstance();
        } else if ("cat_developer_mode".equals(category)) {
            setTitle(R.string.cat_developer_mode);
            fragment = DevSettingsFragment.newInstance();
        }

        if (fragment != null) {
            // commitAllowingStateLoss lets the add go through even after state has been saved, at
            // the cost of that transaction being missing from saved state.
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.preferences_container, fragment, "settings_" + category)
                    .commitAllowingStateLoss();
        }

        // banner ad, if the layout has one
        MoPubView adView = findViewById(R.id.ad_view);
        // Layouts without an ad_view skip the banner; the placement name combines "settings_" with
        // the category key.
        if (adView != null) {
            AnalyticsTracker tracker = AnalyticsTracker.getInstance(this);
            AdHelperMoPub adHelper = new AdHelperMoPub(adView, tracker, "settings_" + category, getLifecycle());
            adHelper.load();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so only changes made while this activity is
        // started are seen.
        SharedPreferences preferences = Utilities.getPrefs(this);
        preferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // LocalBroadcastManager delivers only within this app's process, so HubLauncher must have
        // a matching local receiver to react.
        if (needsRecreate) {
            // settings changes, let launcher restart
            Intent intent = new Intent("com.belmerix.launcher3.action.RECREATE")
                    .setComponent(new ComponentName(this, HubLauncher.class));
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    @Override
    protected void onStop() {
        SharedPreferences preferences = Utilities.getPrefs(this);
        preferences.unregisterOnSharedPreferenceChangeListener(this);
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Logger.info("onSharedPreferenceChanged: key = [%s]", key);
        // track all the things
        AnalyticsTracker tracker = AnalyticsTracker.getInstance(this);
        // A null tracker only skips the tracking; the notification and restart handling below
        // still run.
        if (tracker != null) {
            tracker.track("pref_changed", Collections.singletonMap("key", key));
        }

        // The enabled state is read through Utilities rather than from the passed preferences.
        if ("pref_toolbar_notification".equals(key)) {
            if (Utilities.isToolbarNotificationEnabled(this)) {
                LegacyService.refreshToolbar(this);
            } else {
                LegacyService.cancelNotification(this);
            }
        }

        // The keys must match what the category fragments write; e.g. AppDockPreferenceFragment
        // saves pref_hotseatIconCount and pref_hotseatAllAppsPosition by hand, and those writes
        // still reach this listener.
        if ("pref_allowRotation".equals(key) ||
                "pref_showAllApps".equals(key) ||
                "pref_hotseatAllAppsPosition".equals(key) ||
                "pref_hotseatIconCount".equals(key) ||
                "pref_theme".equals(key) ||
                "pref_showDesktopLabels".equals(key) ||
                "pref_showDesktopLabelShadows".equals(key) ||
                "pref_customDesktopLabelColor".equals(key) ||
                "pref_desktopLabelColor".equals(key) ||
                "pref_showDrawerLabels".equals(key) ||
                "pref_showMultilineDrawerLabels".equals(key) ||
                "pref_customDrawerLabelColor".equals(key) ||
                "pref_drawerLabelColor".equals(key) ||
                "pref_showFolderLabels".equals(key) ||
                "pref_customFolderLabelColor".equals(key) ||
                "pref_folderLabelColor".equals(key)) {
            // settings that require launcher to restart
            //
            // we don't do it straight away in case user wants to keep tweaking
            needsRecreate = true;
        }
    }
}
