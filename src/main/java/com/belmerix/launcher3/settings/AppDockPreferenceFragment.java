/*
 * Keeps the dock (hotseat) settings in step with both SharedPreferences and the shared
 * InvariantDeviceProfile, and rewrites hotseat rows through the launcher provider when the
 * all-apps button moves or is shown. The icon count and all-apps position are saved by hand and
 * their change listeners return false, so those list preferences never store their own values;
 * summaries are then refreshed from the stored prefs or the profile. The position list is rebuilt
 * on each click so it offers only slots within the current icon count. Every provider change is
 * followed by a forced model reload so the launcher redraws.
 */
package com.belmerix.launcher3.settings;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;

import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherProvider;
import com.android.launcher3.LauncherSettings;
import com.belmerix.launcher3.theme.valentine.R;

import logging.Logger;

/**
 * Handles some fancy settings that affect <em>hotseat</em> apps.
 */
public class AppDockPreferenceFragment extends BasePreferenceFragment {

    private InvariantDeviceProfile deviceProfile;
    // item reference for maintenance/updates
    private ListPreference allAppsPositionPref;
    private Preference hotseatIconCountPref;

    public static AppDockPreferenceFragment newInstance() {
        return new AppDockPreferenceFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the profile is already set for whatever the base
        // class runs during its own creation.
        deviceProfile = LauncherAppState.getIDP(getActivity());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setupPreferences(Bundle savedInstanceState, String rootKey) {
        // show all apps
        findPreference("pref_showAllApps").setOnPreferenceChangeListener(this::onShowAllAppsChanged);

        // hotseat icon count
        hotseatIconCountPref = findPreference("pref_hotseatIconCount");
        hotseatIconCountPref.setOnPreferenceChangeListener(this::onHotseatIconCountChanged);
        updateHotseatIconCountSummary();

        // handle the all apps position (where the icon is shown)
        allAppsPositionPref = (ListPreference) findPreference("pref_hotseatAllAppsPosition");
        allAppsPositionPref.setOnPreferenceClickListener(this::onAllAppsPositionClicked);
        allAppsPositionPref.setOnPreferenceChangeListener(this::onAllAppsPositionChanged);
        updateAllAppsPositionSummary();
    }

    /**
     * Turning the switch on deletes any hotseat item at the current all-apps rank, clearing that
     * slot for the button; returning true lets the switch persist its own value.
     */
    private boolean onShowAllAppsChanged(Preference preference, Object newValue) {
        boolean showAll = (Boolean) newValue;
        Logger.info("onPreferenceChange: show all apps = [" + showAll +"}");
        if (showAll) {
            removeAllAppsIcons(deviceProfile.getAllAppsButtonRank());
        }
        return true;
    }

    /**
     * Example: with 5 icons and the button at rank 4, choosing 4 icons gives 4 >= 4, so the button
     * moves to rank 3, the last valid slot.
     */
    private boolean onHotseatIconCountChanged(Preference preference, Object newValue) {
        // update device profile and set new value to SharedPreferences
        int value = Integer.parseInt(String.valueOf(newValue));
        Logger.info("onPreferenceChange: hotseat icon count = [" + value + "]");
        setHotseatIconCount(value);
        // new summary
        updateHotseatIconCountSummary();
        // if current all apps position is not allowed
        if (deviceProfile.getAllAppsButtonRank() >= value) {
            // move to last valid position
            setAllAppsPosition(value - 1);
            // new summary
            updateAllAppsPositionSummary();
        }
        // return false so we don't save value, because setHotseatIconCount() did that
        return false;
    }

    /**
     * Returning false lets the list's normal click handling go on, so its dialog opens with the
     * entries just rebuilt.
     */
    private boolean onAllAppsPositionClicked(Preference preference) {
        Logger.info("onPreferenceClick: ");
        setupAllAppsPositionPreference();
        return false;
    }

    private boolean onAllAppsPositionChanged(Preference preference, Object newValue) {
        // List values are 1-based and the rank is 0-based, so picking "3" stores rank 2.
        int value = Integer.parseInt(String.valueOf(newValue)) - 1;
        Logger.info("onPreferenceChange: all apps position = [" + value + "]");
        setAllAppsPosition(value);
        updateAllAppsPositionSummary();
        return false;
    }

    /**
     * The count is stored as a string; when none is saved yet, the profile's numHotseatIcons is
     * the default.
     */
    private int getHotseatIconCount() {
        return Integer.parseInt(prefs.getString("pref_hotseatIconCount", String.valueOf(deviceProfile.numHotseatIcons)));
    }

    /**
     * The pref is written first so that getHotseatIconCount, which reads prefs, and the rank check
     * in the caller both see the new count.
     */
    private void setHotseatIconCount(int count) {
        Logger.info("updateHotseatIconCount: hotseat icons count = [" + count + "]");
        prefs.edit().putString("pref_hotseatIconCount", String.valueOf(count)).apply();
        deviceProfile.numHotseatIcons = count;
    }

    private void updateHotseatIconCountSummary() {
        Logger.info("updateHotseatIconCountSummary: ");
        hotseatIconCountPref.setSummary(String.valueOf(getHotseatIconCount()));
    }

    private void setupAllAppsPositionPreference() {
        Logger.info("setupAllAppsPositionPreference: ");
        // set up available hotseat icon count
        int count = getHotseatIconCount();
        // Example: a count of 4 yields the entries "1" to "4", used both as labels and as values.
        String[] available = new String[count];
        for (int i = 0; i < count; i++) {
            available[i] = String.valueOf(i + 1);
        }
        allAppsPositionPref.setEntries(available);
        allAppsPositionPref.setEntryValues(available);
        // set current value for this preference
        // the list value is 1-based, so it is shown without being stored over the 0-based rank
        boolean persistent = allAppsPositionPref.isPersistent();
        allAppsPositionPref.setPersistent(false);
        allAppsPositionPref.setValue(String.valueOf(deviceProfile.getAllAppsButtonRank() + 1));
        allAppsPositionPref.setPersistent(persistent);
    }

    /**
     * moveAllAppsIcons must run before setAllAppsButtonRank, because it reads the old rank as its
     * target; the item at the new slot moves to the old slot, swapping places with the button.
     */
    private void setAllAppsPosition(int position) {
        Logger.info("updateAllAppsIconPosition: all apps position = [" + position + "]");
        // save to shared prefs
        prefs.edit().putString("pref_hotseatAllAppsPosition", String.valueOf(position)).apply();
        // move icons around
        moveAllAppsIcons(position, deviceProfile.getAllAppsButtonRank());
        // save in device profile (otherwise change not effected assumes same position)
        deviceProfile.setAllAppsButtonRank(position);
    }

    private void updateAllAppsPositionSummary() {
        Logger.info("updateAllAppsIconPositionSummary: ");
        allAppsPositionPref.setSummary(String.valueOf(deviceProfile.getAllAppsButtonRank() + 1));
    }

    /**
     * Updates the SCREEN of every hotseat row at fromScreen to toScreen; e.g. moving the button
     * from rank 1 to 3 moves the item at slot 3 into slot 1. With no provider available, nothing
     * is changed and no reload happens.
     */
    private void moveAllAppsIcons(int fromScreen, int toScreen) {
        LauncherProvider provider = LauncherAppState.getLauncherProvider();
        if (provider != null) {
            ContentValues values = new ContentValues();
            values.put(LauncherSettings.Favorites.SCREEN, toScreen);
            String[] args = new String[]{String.valueOf(fromScreen)};
            // The container value is built into the selection string, while the slot number is
            // passed as a bound argument.
            provider.update(LauncherSettings.Favorites.CONTENT_URI,
                    values,
                    LauncherSettings.Favorites.CONTAINER + " = " + LauncherSettings.Favorites.CONTAINER_HOTSEAT +
                            " AND " + LauncherSettings.Favorites.SCREEN + " = ?",
                    args);
            // cause launcher to reload
            LauncherAppState.getInstance(getActivity()).getModel().forceReload();
        }
    }

    /**
     * Deletes every hotseat row at the given slot; like the move, it does nothing when no provider
     * is available.
     */
    private void removeAllAppsIcons(int fromScreen) {
        LauncherProvider provider = LauncherAppState.getLauncherProvider();
        if (provider != null) {
            String[] args = new String[]{String.valueOf(fromScreen)};
            provider.delete(LauncherSettings.Favorites.CONTENT_URI,
                    LauncherSettings.Favorites.CONTAINER + " = " + LauncherSettings.Favorites.CONTAINER_HOTSEAT +
                            " AND " + LauncherSettings.Favorites.SCREEN + " = ?",
                    args);
            // cause launcher to reload
            LauncherAppState.getInstance(getActivity()).getModel().forceReload();
        }
    }

    @Override
    protected int getPreferencesXml() {
        return R.xml.launcher_preferences_app_dock;
    }
}
