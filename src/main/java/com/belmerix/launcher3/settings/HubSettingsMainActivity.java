/*
 * Shows the top-level settings screen: a preference fragment lists the categories, and each opens
 * HubSettingsCategoryActivity with its key, except the sidebar entry, which opens its own
 * activity. A banner offers to make this app the default launcher and is hidden on every resume
 * when it already is. Developer mode unlocks after seven volume-down presses with less than a
 * second between them; unlocking adds a developer category row to the fragment and stores a flag
 * so later launches add the row in onCreate.
 */
package com.belmerix.launcher3.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceScreen;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mopub.mobileads.MoPubView;
import com.webianks.easy_feedback.FeedbackActivity;
import com.belmerix.launcher3.sidebar.preference.SidebarSettingsActivity;
import com.belmerix.launcher3.theme.valentine.R;
import com.belmerix.launcher3.util.LauncherHelper;
import com.belmerix.launcher3.welcome.DefaultLauncherActivity;
import com.belmerix.utilities.ads.AdHelperMoPub;
import com.belmerix.utilities.analytics.AnalyticsTracker;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class HubSettingsMainActivity extends AppCompatActivity {

    /**
     * Found by id in the layout; addDeveloperModePreference is called on it both at startup and on
     * unlock.
     */
    private HubSettingsFragment fragment;

    /**
     * Once true, volume-down presses are no longer counted, so the developer row cannot be added
     * twice in one instance.
     */
    private boolean developerModeEnabled;

    /**
     * Number of presses in the current streak; the timer resets it to 0 after a one-second gap.
     */
    private int tapCount;
    private CountDownTimer tapResetTimer;

    /**
     * Convenience helper for starting this activity
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, HubSettingsMainActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hub_settings);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        TextView justification = findViewById(R.id.set_as_default_launcher_justification);
        justification.setText(getString(R.string.set_as_default_launcher_justification, getString(R.string.app_name)));
        View setDefaultButton = findViewById(R.id.set_as_default_launcher_button);
        setDefaultButton.setOnClickListener(v -> onSetDefaultClick(v));

        // The cast requires the fragment at this id to be a HubSettingsFragment.
        fragment = (HubSettingsFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_hub_settings);
        // add developer mode preference if needed
        if (LauncherPrefs.getInstance(this).getBoolean("developer_mode", false)) {
            fragment.addDeveloperModePreference();
            developerModeEnabled = true;
        }

        // banner ad, if the layout has one
        MoPubView adView = findViewById(R.id.ad_view);
        if (adView != null) {
            AnalyticsTracker tracker = AnalyticsTracker.getInstance(this);
            AdHelperMoPub adHelper = new AdHelperMoPub(adView, tracker, "settings", getLifecycle());
            adHelper.load();
        }
    }

    private void onSetDefaultClick(View v) {
        // make this launcher default
        DefaultLauncherActivity.start(this, "settings");
        // This screen closes after handing off to the default-launcher flow.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        View layout = findViewById(R.id.set_as_default_launcher_layout);
        // Checked on every resume so the banner disappears once the user has made this app the
        // default elsewhere and comes back.
        boolean isDefault = LauncherHelper.isDefaultLauncher((Context) this);
        layout.setVisibility(isDefault ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        case R.id.item_send_feedback:
            startActivity(new Intent(this, FeedbackActivity.class));
            return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only volume-down counts, and only while developer mode is still off; a counted press
        // returns true, so it is consumed here.
        if (!developerModeEnabled && keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                // Example: presses 1 to 3 only restart the timer, presses 4 to 6 show "4 of 7" to
                // "6 of 7", and the seventh unlocks the row and stops the timer.
                if (++tapCount >= 7) {
                    cancelTapTimer();
                    if (fragment != null) {
                        fragment.addDeveloperModePreference();
                        developerModeEnabled = true;
                        Toast.makeText(this, "Developer options enabled", Toast.LENGTH_SHORT).show();
                        // remember that
                        LauncherPrefs.getInstance(this).putBoolean("developer_mode", true);
                    }
                } else {
                    startTapTimer();
                    if (tapCount >= 4) {
                        Toast.makeText(this, tapCount + " of 7", Toast.LENGTH_SHORT).show();
                    }
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void startTapTimer() {
        cancelTapTimer();
        // A single one-second countdown that each press replaces, so the count resets only after a
        // full second without a press.
        tapResetTimer = new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // ignored
            }

            @Override
            public void onFinish() {
                tapCount = 0;
            }
        };
        tapResetTimer.start();
    }

    private void cancelTapTimer() {
        if (tapResetTimer != null) {
            tapResetTimer.cancel();
            tapResetTimer = null;
        }
    }

    public static class HubSettingsFragment extends BasePreferenceFragment {

        @Override
        protected void setupPreferences(Bundle savedInstanceState, String rootKey) {
            // Binds the click handler to every row present at setup; a row added later needs its
            // own listener, which addDeveloperModePreference sets.
            PreferenceScreen preferenceScreen = getPreferenceScreen();
            int N = preferenceScreen.getPreferenceCount();
            for (int i = 0; i < N; i++) {
                preferenceScreen.getPreference(i).setOnPreferenceClickListener(this);
            }
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            String key = preference.getKey();
            // cat_sidebar opens the sidebar settings; every other key, including
            // cat_developer_mode, is passed to the category activity, which maps it to a fragment.
            if ("cat_sidebar".equals(key)) {
                SidebarSettingsActivity.start(getActivity(), true);
            } else {
                HubSettingsCategoryActivity.start(getActivity(), key);
            }
            return true;
        }


        /**
         * The row is built in code with the key cat_developer_mode, which
         * HubSettingsCategoryActivity maps to DevSettingsFragment.
         */
        public void addDeveloperModePreference() {
            Preference preference = new Preference(getActivity());
            preference.setKey("cat_developer_mode");
            preference.setTitle(R.string.cat_developer_mode);
            preference.setIcon(R.drawable.ic_settings_developer_mode);
            preference.setLayoutResource(R.layout.preference_layout_primary_dark);
            preference.setOnPreferenceClickListener(this);
            getPreferenceScreen().addPreference(preference);
        }

        @Override
        protected int getPreferencesXml() {
            return R.xml.launcher_preference_categories;
        }
    }
}
