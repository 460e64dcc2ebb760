/*
 * Notification settings screen. It keeps the icon badging preference only on Oreo or later, and
 * only when the notification_badging_enabled resource is true. In that case an IconBadgingObserver
 * drives the ButtonPreference from two named settings until onDestroy unregisters it. Otherwise
 * the preference is removed through the base class.
 */
package com.belmerix.launcher3.settings;

import android.content.ContentResolver;
import android.os.Bundle;
import android.support.v7.preference.Preference;

import com.android.launcher3.IconBadgingObserver;
import com.android.launcher3.Utilities;
import com.android.launcher3.views.ButtonPreference;
import com.belmerix.launcher3.theme.valentine.R;

public class NotificationSettingsFragment extends BasePreferenceFragment {

  private IconBadgingObserver badgingObserver;

  public static NotificationSettingsFragment newInstance() {
    return new NotificationSettingsFragment();
  }

  @Override
  protected void setupPreferences(Bundle savedInstanceState, String rootKey) {
    // The cast requires the pref_icon_badging entry in the XML to be a ButtonPreference, or setup
    // throws ClassCastException.
    Preference iconBadgingPref = (ButtonPreference) findPreference(
        "pref_icon_badging");
    // Update the description and binding for icon badging preference.
    if (Utilities.ATLEAST_OREO && getResources().getBoolean(
        R.bool.notification_badging_enabled)) {
      // Requires an attached activity, since its ContentResolver is read without a check.
      ContentResolver contentResolver = getActivity().getContentResolver();
      badgingObserver = new IconBadgingObserver(
          (ButtonPreference) iconBadgingPref, contentResolver,
          getFragmentManager());
      // Listen for notification badging setting changes while this UI is active.
      badgingObserver
          .register("notification_badging", "enabled_notification_listeners");
    } else {
      removePreferenceFromScreen(iconBadgingPref);
    }
  }

  @Override
  public void onDestroy() {
    if (badgingObserver != null) {
      // Unregisters before super.onDestroy so no setting callbacks arrive once the screen is gone.
      // The null check covers the branch where the preference was removed and no observer exists.
      badgingObserver.unregister();
      badgingObserver = null;
    }
    super.onDestroy();
  }

  @Override
  protected int getPreferencesXml() {
    return R.xml.launcher_preferences_notifications;
  }
}
