/*
 * Shows a grid of system toggles, two shortcut rows and an optional banner ad. The activity
 * controls how long the adapter listens for changes: it registers the adapter's broadcast receiver
 * and content observers in onStart and unregisters them in onStop. onResume forces a full redraw,
 * so rows show changes made while the screen was away. Each shortcut row flips its toggle and then
 * closes the screen.
 */
package com.belmerix.launcher3.settings_system;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.mopub.mobileads.MoPubView;
import com.belmerix.launcher3.theme.valentine.R;
import com.belmerix.launcher3.toggles.DeviceSettingsToggle;
import com.belmerix.launcher3.toggles.HomeSettingsToggle;
import com.belmerix.launcher3.view.GridSpacingItemDecoration;
import com.belmerix.utilities.ads.AdHelperMoPub;
import com.belmerix.utilities.analytics.AnalyticsTracker;

public class SettingsSystemActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_system_settings);
        ImageView icon = findViewById(android.R.id.icon);
        icon.setImageDrawable(getApplicationInfo().loadIcon(getPackageManager()));
        RecyclerView togglesRecycler = findViewById(R.id.toggles_recycler);
        togglesRecycler.addItemDecoration(new GridSpacingItemDecoration(0, 32 , false));
        // The adapter is created here, and onStart depends on that; onCreate always runs before
        // the first onStart, so adapter is set by then.
        togglesRecycler.setAdapter(adapter = new SystemToggleAdapter(togglesRecycler));

        DeviceSettingsToggle deviceToggle = new DeviceSettingsToggle(this);
        findViewById(R.id.system_settings_linear).setOnClickListener(v -> onSystemSettingsClick(deviceToggle, v));
        HomeSettingsToggle homeToggle = new HomeSettingsToggle(this);
        findViewById(R.id.home_settings_linear).setOnClickListener(v -> onHomeSettingsClick(homeToggle, v));

        MoPubView moPubView = (MoPubView) findViewById(R.id.ad_view);
        // The ad is loaded only when the inflated layout contains ad_view; the screen works the
        // same without it.
        if (moPubView != null) {
            AnalyticsTracker mAnalyticsTracker = AnalyticsTracker.getInstance(this);
            new AdHelperMoPub(moPubView, mAnalyticsTracker, "settings_system", getLifecycle()).loadAd();
        }
    }

    private void onSystemSettingsClick(DeviceSettingsToggle toggle, View v) {
        toggle.toggle();
        finish();
    }

    private void onHomeSettingsClick(HomeSettingsToggle toggle, View v) {
        toggle.toggle();
        finish();
    }

    private boolean visible;

    @Override
    protected void onStart() {
        super.onStart();
        // The visible flag keeps register and unregister strictly alternating, so the receiver and
        // observers are never registered twice or unregistered without a prior register.
        if (!visible) {
            visible = true;
            adapter.register();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (visible) {
            visible = false;
            adapter.unregister();
        }
    }

    private SystemToggleAdapter adapter;
}
