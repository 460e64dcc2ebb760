/*
 * Quick toggle that switches Wi-Fi on or off through WifiManager on a background thread and shows
 * the icon for the current state. A null WifiManager turns every helper into a no-op, and the icon
 * then reads off.
 */
package com.belmerix.launcher3.toggles;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import com.belmerix.launcher3.theme.valentine.R;

public class WifiToggle extends Toggle {

    private final WifiManager wifiManager;

    public WifiToggle(Context context) {
        // The service comes from the application context, so the stored manager is tied to the
        // application rather than to the passed-in context.
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    public int getIcon() {
        if (isWifiEnabled()) {
            return R.drawable.ic_wifi_on_white_24dp;
        }

        return R.drawable.ic_wifi_off_white_24dp;
    }

    @Override
    public boolean toggle() {
        // Returns false at once; the state read and the switch happen later on the AsyncTask
        // executor.
        AsyncTask.execute(this::toggleWifiState);
        return false;
    }

    private void toggleWifiState() {
        if (isWifiEnabled()) {
            disableWifi();
        } else {
            enableWifi();
        }
    }

    private void enableWifi() {
        if (wifiManager != null) {
            wifiManager.setWifiEnabled(true);
        }
    }

    private void disableWifi() {
        if (wifiManager != null) {
            wifiManager.setWifiEnabled(false);
        }
    }

    private boolean isWifiEnabled() {
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    @Override
    public int getLabel() {
        return R.string.wifi;
    }
}
