/*
 * Stand-in for Launcher3's SettingsActivity, the host launcher's settings screen: a list of preference
 * screens kept in the launcher's preferences file. A subclass puts the fragment on screen and sets up each
 * screen as it opens.
 */
package com.android.launcher3;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.PreferenceFragmentCompat;

import com.belmerix.launcher3.theme.valentine.R;

public class SettingsActivity extends AppCompatActivity {

    public static class LauncherSettingsFragment extends PreferenceFragmentCompat {

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            getPreferenceManager().setSharedPreferencesName(Utilities.SHARED_PREFERENCES_KEY);
            addPreferencesFromResource(R.xml.launcher_preferences);
        }

        protected void setupGeneralScreen() {
        }

        protected void setupNotificationScreen() {
        }

        protected void setupThemeScreen() {
        }

        protected void setupAboutScreen() {
        }
    }
}
