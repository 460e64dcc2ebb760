/*
 * Sets up the app drawer settings screen, where the hidden-apps row opens HiddenAppsActivity and
 * returning true marks the click as handled.
 */
package com.belmerix.launcher3.settings;

import android.os.Bundle;
import android.support.v7.preference.Preference;

import com.belmerix.launcher3.theme.valentine.R;

/**
 * Preferences for the app drawer.
 */
public class AppDrawerPreferenceFragment extends BasePreferenceFragment {

    public static AppDrawerPreferenceFragment newInstance() {
        return new AppDrawerPreferenceFragment();
    }

    @Override
    protected void setupPreferences(Bundle savedInstanceState, String rootKey) {
        // hidden apps
        findPreference("pref_hiddenApps").setOnPreferenceClickListener(this::onHiddenAppsClicked);
    }

    private boolean onHiddenAppsClicked(Preference preference) {
        HiddenAppsActivity.start(getActivity());
        return true;
    }

    @Override
    protected int getPreferencesXml() {
        return R.xml.launcher_preferences_app_drawer;
    }
}
