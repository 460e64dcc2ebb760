package com.belmerix.launcher3.preference;

import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;

/**
 * Shows a preference's new value as its summary: the chosen entry for a list, else the value.
 */
public class PreferenceSummaryListener implements Preference.OnPreferenceChangeListener {

    @Override
    public boolean onPreferenceChange(Preference preference, Object value) {
        String text = String.valueOf(value);
        if (preference instanceof ListPreference) {
            ListPreference list = (ListPreference) preference;
            int index = list.findIndexOfValue(text);
            preference.setSummary(index >= 0 ? list.getEntries()[index] : null);
        } else {
            preference.setSummary(text);
        }
        return true;
    }
}
