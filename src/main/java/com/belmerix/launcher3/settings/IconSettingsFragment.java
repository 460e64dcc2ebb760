/*
 * Icon settings screen. It shows the icon shape override only where that is supported. It lets the
 * user pick an icon pack from a dialog or open the alternate icons screen. A chosen pack is set
 * and applied through CustomIconUtils behind a progress dialog. A one-second timer closes that
 * dialog and refreshes the summary's name and icon from the stored pref_icon_pack value.
 */
package com.belmerix.launcher3.settings;

import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.text.TextUtils;

import com.android.launcher3.graphics.IconShapeOverride;
import com.android.launcher3.util.PackageUtils;
import com.google.android.apps.nexuslauncher.CustomIconUtils;
import com.belmerix.launcher3.dialog.IconPackSelectionDialog;
import com.belmerix.launcher3.preference.ImageViewPreference;
import com.belmerix.launcher3.theme.valentine.R;

public class IconSettingsFragment extends BasePreferenceFragment {

  private ImageViewPreference iconPackPreference;

  public static IconSettingsFragment newInstance() {
    return new IconSettingsFragment();
  }

  @Override
  protected void setupPreferences(Bundle savedInstanceState, String rootKey) {
    Preference pref = findPreference("pref_override_icon_shape");
    // A null lookup means the XML has no such key, and the shape step is skipped.
    if (pref != null) {
      if (IconShapeOverride.isSupported(getActivity())) {
        IconShapeOverride.handlePreferenceUi((ListPreference) pref);
      } else {
        removePreferenceFromScreen(pref);
      }
    }
    iconPackPreference = (ImageViewPreference) findPreference("pref_icon_pack");
    // The fragment itself is the click listener, and onPreferenceClick routes by key.
    iconPackPreference.setOnPreferenceClickListener(this);
    // Filling the summary at setup shows the current pack before any selection.
    refreshIconPackSummary();
    findPreference("pref_alternate_icons").setOnPreferenceClickListener(this);
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
    if ("pref_icon_pack".equals(preference.getKey())) {
      IconPackSelectionDialog dialog = IconPackSelectionDialog.newInstance();
      dialog.setListener(this::applyIconPack);
      dialog.show(getChildFragmentManager(), "icon_pack");
      return true;
    } else if ("pref_alternate_icons".equals(preference.getKey())) {
      AlternateIconsActivity.start(getActivity());
      return true;
    } else {
      return super.onPreferenceClick(preference);
    }
  }

  private void applyIconPack(String iconPack) {
    // Choosing the pack already in use does nothing: no dialog, no write and no refresh.
    if (!CustomIconUtils.getCurrentPack(getActivity()).equals(iconPack)) {
      String progressText = getActivity().getString(R.string.state_loading);
      ProgressDialog progressBar = ProgressDialog
          .show(getActivity(), null, progressText, true, false);
      CustomIconUtils.setCurrentPack(getActivity(), iconPack);
      // Completion of the async apply is not awaited. The dialog is closed after 1000 ms by a
      // Handler on the calling thread's looper.
      CustomIconUtils.applyIconPackAsync(getActivity());
      // close the dialog after a short delay
      new Handler().postDelayed(() -> onIconPackApplied(progressBar), 1000);
    }
  }

  private void onIconPackApplied(ProgressDialog progressBar) {
    progressBar.cancel();
    refreshIconPackSummary();
  }

  private void refreshIconPackSummary() {
    PackageManager pm = getActivity().getPackageManager();
    // A null or empty value means no pack is set, so the generic summary is shown and the icon is
    // cleared.
    String iconPack = prefs.getString("pref_icon_pack", null);
    if (TextUtils.isEmpty(iconPack)) {
      iconPackPreference.setSummary(getString(R.string.icon_pack_summary));
      iconPackPreference.setDrawable(null);
    } else {
      iconPackPreference.setSummary(PackageUtils.getApplicationLabel(pm, iconPack));
      iconPackPreference.setDrawable(PackageUtils.getApplicationIcon(pm, iconPack));
    }
  }

  @Override
  protected int getPreferencesXml() {
    return R.xml.launcher_preferences_icons;
  }
}
