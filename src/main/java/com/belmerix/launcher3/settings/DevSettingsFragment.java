/*
 * Developer settings screen. It binds the search-provider summary and shows in a switch whether
 * the crash reporter's init provider component is enabled. It also opens the crash report viewer.
 * Changing the switch asks for confirmation in a dialog. On OK, the new component state is written
 * through PackageManager and the launcher is force-restarted. Cancel or dismiss puts the switch
 * back.
 */
package com.belmerix.launcher3.settings;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.preference.SwitchPreferenceCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.Preference;

import com.android.launcher3.Utilities;
import com.balsikandar.crashreporter.CrashReporterInitProvider;
import com.balsikandar.crashreporter.ui.CrashReporterActivity;
import com.belmerix.launcher3.theme.valentine.R;

public class DevSettingsFragment extends BasePreferenceFragment {

  public static DevSettingsFragment newInstance() {
    return new DevSettingsFragment();
  }

  @Override
  protected void setupPreferences(Bundle savedInstanceState, String rootKey) {
    // Requires an attached activity: its PackageManager is read here and its context builds the
    // component name below.
    PackageManager packageManager = getActivity().getPackageManager();

    Preference searchProviderPreference =
        findPreference("pref_searchProvider");
    bindPreference(searchProviderPreference);

    ComponentName cn = new ComponentName(getActivity(), CrashReporterInitProvider.class);
    // Any state other than an explicit disable counts as enabled, including the default state.
    boolean crashLoggingEnabled =
        packageManager.getComponentEnabledSetting(cn)
            != PackageManager.COMPONENT_ENABLED_STATE_DISABLED;

    SwitchPreferenceCompat crashLogging = (SwitchPreferenceCompat) findPreference("pref_crashLogging");
    crashLogging.setChecked(crashLoggingEnabled);
    crashLogging.setOnPreferenceChangeListener(
        (p, newValue) -> onCrashLoggingChanged(crashLogging, packageManager, cn, p, newValue));
    findPreference("pref_crashReports")
        .setOnPreferenceClickListener(this::onCrashReportsClicked);
  }

  private boolean onCrashLoggingChanged(SwitchPreferenceCompat crashLogging,
      PackageManager packageManager, ComponentName cn, Preference preference, Object newValue) {
    // The cast holds because the value comes from a SwitchPreferenceCompat.
    boolean booleanValue = (boolean) newValue;
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle(booleanValue ? "Enable crash logging?" : "Disable crash logging?")
        .setMessage("Restart is required")
        .setOnCancelListener(dialog -> crashLogging.setChecked(!booleanValue))
        .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
          dialog.dismiss();
          crashLogging.setChecked(!booleanValue);
        })
        .setPositiveButton(android.R.string.ok, (dialog, which) -> {
          dialog.dismiss();
          // DONT_KILL_APP keeps the process alive while the flag is written, so
          // forceRestartLauncher below performs the restart.
          packageManager.setComponentEnabledSetting(cn,
              booleanValue ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                  : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
              PackageManager.DONT_KILL_APP);
          Utilities.forceRestartLauncher(getActivity());
        }).create().show();
    // Returning true lets the switch show the new value while the dialog is open. The cancel paths
    // undo it by setting the opposite. For example, turning logging off passes false, and
    // cancelling sets the switch back to checked.
    return true;
  }

  private boolean onCrashReportsClicked(Preference preference) {
    // Returning true marks the click handled, so no default action follows.
    startActivity(new Intent(getActivity(), CrashReporterActivity.class));
    return true;
  }

  @Override
  protected int getPreferencesXml() {
    return R.xml.launcher_preferences_dev;
  }
}
