/*
 * Stand-in for Launcher3's InvariantDeviceProfile, the host launcher's grid: the hotseat size and the place of
 * the all-apps button in it, read from the launcher's preferences the settings screens write.
 */
package com.android.launcher3;

import android.content.Context;
import android.content.SharedPreferences;

public class InvariantDeviceProfile {

    public int numHotseatIcons;
    private int allAppsButtonRank;

    InvariantDeviceProfile(Context context) {
        SharedPreferences prefs = Utilities.getPrefs(context);
        numHotseatIcons = Integer.parseInt(prefs.getString("pref_hotseatIconCount", "5"));
        allAppsButtonRank = Integer.parseInt(prefs.getString("pref_hotseatAllAppsPosition",
                String.valueOf(numHotseatIcons / 2)));
    }

    public int getAllAppsButtonRank() {
        return allAppsButtonRank;
    }

    public void setAllAppsButtonRank(int rank) {
        allAppsButtonRank = rank;
    }
}
