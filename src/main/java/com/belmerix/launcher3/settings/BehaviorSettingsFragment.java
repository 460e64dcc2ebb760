/*
 * Settings screen for launcher behavior, built around the allow-rotation switch. When the
 * allow_rotation resource is true, the switch is removed. Otherwise a rotation-lock observer ties
 * the switch to the system accelerometer-rotation setting from setup until onDestroy.
 */
package com.belmerix.launcher3.settings;

import android.content.ContentResolver;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.preference.Preference;

import com.android.launcher3.SystemDisplayRotationLockObserver;
import com.android.launcher3.Utilities;
import com.belmerix.launcher3.theme.valentine.R;

public class BehaviorSettingsFragment extends BasePreferenceFragment {

  private SystemDisplayRotationLockObserver rotationObserver;

  public static BehaviorSettingsFragment newInstance() {
    return new BehaviorSettingsFragment();
  }

  @Override
  protected void setupPreferences(Bundle savedInstanceState, String rootKey) {
    Preference allowRotationPref = findPreference("pref_allowRotation");
    if (getResources().getBoolean(R.bool.allow_rotation)) {
      getPreferenceScreen().removePreference(allowRotationPref);
    } else {
      // With no attached activity there is no ContentResolver, so the switch is left with no
      // observer and no computed default.
      if (getActivity() != null) {
        ContentResolver contentResolver = getActivity().getContentResolver();
        rotationObserver = new SystemDisplayRotationLockObserver(
            allowRotationPref, contentResolver);

        // Listen for system setting changes while this UI is active.
        rotationObserver.register(Settings.System.ACCELEROMETER_ROTATION);

        // The default comes from Utilities and is set only in this branch, after the observer is
        // registered.
        allowRotationPref.setDefaultValue(Utilities.getAllowRotationDefaultValue(getActivity()));
      }
    }
  }

  @Override
  public void onDestroy() {
    if (rotationObserver != null) {
      // Unregisters before super.onDestroy so the observer stops reporting changes once the screen
      // is gone. The null check covers the branch where no observer was made, and clearing the
      // field makes a repeated call a no-op.
      rotationObserver.unregister();
      rotationObserver = null;
    }

    super.onDestroy();
  }

  @Override
  protected int getPreferencesXml() {
    return R.xml.launcher_preferences_behavior;
  }
}
