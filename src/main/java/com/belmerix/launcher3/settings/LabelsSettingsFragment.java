/*
 * Labels settings screen whose only wired preference, pref_alternate_labels, opens the alternate
 * labels activity. Clicks on any other key fall back to the base class, which leaves them
 * unhandled.
 */
package com.belmerix.launcher3.settings;

import android.os.Bundle;
import android.support.v7.preference.Preference;

import com.belmerix.launcher3.theme.valentine.R;

public class LabelsSettingsFragment extends BasePreferenceFragment {

  public static LabelsSettingsFragment newInstance() {
    return new LabelsSettingsFragment();
  }

  @Override
  protected void setupPreferences(Bundle savedInstanceState, String rootKey) {
    findPreference("pref_alternate_labels").setOnPreferenceClickListener(this);
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
    if ("pref_alternate_labels".equals(preference.getKey())) {
      AlternateLabelsActivity.start(getActivity());
      return true;
    } else {
      return super.onPreferenceClick(preference);
    }
  }

  @Override
  protected int getPreferencesXml() {
    return R.xml.launcher_preferences_labels;
  }
}
