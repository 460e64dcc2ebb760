/*
 * Builds the About settings screen by wiring three preference rows to this fragment's click
 * handler and filling the version row's summary from the installed package's versionName. Clicks
 * are routed by preference key: icon reload clears the launcher icon cache, restart asks for
 * confirmation first, and the licenses row opens a notices dialog. Any other key falls through to
 * the base fragment's handler.
 */
package com.belmerix.launcher3.settings;

import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.Preference;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.Utilities;
import com.belmerix.launcher3.theme.valentine.R;

import logging.Logger;

import de.psdev.licensesdialog.LicensesDialog;

public class AboutPreferenceFragment extends BasePreferenceFragment {

    public static AboutPreferenceFragment newInstance() {
        return new AboutPreferenceFragment();
    }
    
    @Override
    protected void setupPreferences(Bundle savedInstanceState, String rootKey) {
        // reload icons
        findPreference("pref_reloadIcons").setOnPreferenceClickListener(this);
        // restart launcher
        findPreference("pref_restartLauncher").setOnPreferenceClickListener(this);
        // open source licenses
        findPreference("about_open_source_software").setOnPreferenceClickListener(this);
        // about this app, using Summary value to display the version number
        Preference preference = findPreference("about_app_version");
        // If the package lookup throws, the error is logged and the version row keeps whatever
        // summary the XML gave it, so the screen still opens.
        try {
            PackageInfo info = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            preference.setSummary(info.versionName);
        } catch (Exception e) {
            Logger.error(e, "Unable to load my own package info");
        }
    }

    /**
     * We have some custom preference click handling here.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        // The case labels must match the keys in the preference XML exactly; an unmatched key goes
        // to the base class.
        switch (key) {
            case "pref_reloadIcons":
                LauncherAppState.getInstance(getActivity()).getIconCache().clear();
                return true;
            case "pref_restartLauncher":
                // The restart itself only happens in the OK callback, so cancelling leaves the
                // launcher running.
                AlertDialog dialog = new AlertDialog.Builder(getActivity())
                        .setMessage("Restart launcher?")
                        .setPositiveButton(android.R.string.ok, this::onRestartConfirmed)
                        .setNegativeButton(android.R.string.cancel, AboutPreferenceFragment::dismissDialog)
                        .create();
                dialog.show();
                return true;
            case "about_open_source_software":
                new LicensesDialog.Builder(getActivity())
                        .setNotices(R.raw.open_source_software)
                        .build()
                        .show();
                return true;
            default:
                return super.onPreferenceClick(preference);
        }
    }

    /**
     * The dialog is dismissed before the forced restart, which uses the hosting activity as its
     * context.
     */
    private void onRestartConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        Utilities.forceRestartLauncher(getActivity());
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * The base fragment inflates this resource, and it must contain the four keys looked up in
     * setupPreferences, since findPreference returns null for a missing key.
     */
    @Override
    protected int getPreferencesXml() {
        return R.xml.launcher_preferences_about;
    }
}
