/*
 * Hosts the sidebar's settings screen and starts the sidebar whenever it can. The activity adds
 * the settings fragment once and shows an Up arrow only when the start intent asks for it. It
 * calls SidebarService.startIfEnabled on every resume, which also covers coming back from the
 * system grant screen. The fragment binds its preferences to the sidebar's own file and listens to
 * it. When sb_enabled changes, the fragment tries to start the sidebar; if that returns false
 * while the switch is on, on API 23 or later, it opens the overlay grant page for this package.
 */
package com.belmerix.launcher3.sidebar.preference;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.MenuItem;

import com.belmerix.launcher3.sidebar.SidebarService;
import com.belmerix.launcher3.theme.valentine.R;

/**
 * The sidebar's settings. Switching the sidebar on starts it; without the overlay grant the system
 * grant screen opens first, and the sidebar starts when the user comes back with it.
 */
public class SidebarSettingsActivity extends AppCompatActivity {

    private static final String EXTRA_SHOW_UP = "show_up";

    /**
     * showUp puts the Up arrow in the action bar, for a start from the launcher's settings.
     */
    public static void start(Context context, boolean showUp) {
        // The extra is read back in onCreate; without it the Up arrow stays hidden.
        context.startActivity(new Intent(context, SidebarSettingsActivity.class).putExtra(EXTRA_SHOW_UP, showUp));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(getIntent().getBooleanExtra(EXTRA_SHOW_UP, false));
        }
        // After recreation the fragment manager restores the fragment, and replacing it here would
        // throw away the restored one and its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SidebarSettingsFragment())
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to the screen, so a grant given in system settings takes effect
        // without toggling the switch again.
        SidebarService.startIfEnabled(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class SidebarSettingsFragment extends PreferenceFragmentCompat
            implements SharedPreferences.OnSharedPreferenceChangeListener {

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // Must come before setPreferencesFromResource, so the widgets read and write the
            // sidebar's file rather than the default one.
            getPreferenceManager().setSharedPreferencesName(SidebarPreferences.NAME);
            setPreferencesFromResource(R.xml.sidebar_preferences, rootKey);
            SidebarPreferences.getInstance(getContext()).registerListener(this);
        }

        @Override
        public void onDestroy() {
            SidebarPreferences.getInstance(getContext()).unregisterListener(this);
            super.onDestroy();
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Checked left to right: startIfEnabled runs on every sb_enabled change, on or off.
            // The grant page opens only if it returns false, the stored value is now true and the
            // API level is at least 23. Example: turning the switch on, on API 26, with a false
            // result opens the page; turning it off never does.
            if ("sb_enabled".equals(key) && !SidebarService.startIfEnabled(getContext())
                    && sharedPreferences.getBoolean(key, false) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The package: URI opens this app's own entry in the overlay permission list.
                startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getContext().getPackageName())));
            }
        }
    }
}
