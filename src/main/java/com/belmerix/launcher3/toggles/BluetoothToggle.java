/*
 * Quick toggle that turns the default Bluetooth adapter on or off on a background thread. A device
 * without Bluetooth gives a null adapter. Every helper checks for null, so such a device shows the
 * disabled icon and a tap does nothing.
 */
package com.belmerix.launcher3.toggles;

import android.bluetooth.BluetoothAdapter;
import android.os.AsyncTask;

import com.belmerix.launcher3.theme.valentine.R;

public class BluetoothToggle extends Toggle {

    private final BluetoothAdapter adapter;

    public BluetoothToggle() {
        adapter = BluetoothAdapter.getDefaultAdapter();
    }

    @Override
    public int getIcon() {
        if (isBluetoothEnabled()) {
            return R.drawable.ic_bluetooth_enabled_white_24dp;
        }

        return R.drawable.ic_bluetooth_disabled_white_24dp;
    }

    @Override
    public boolean toggle() {
        // The state read and the enable or disable call both run on the AsyncTask executor, so
        // toggle returns false without waiting for the change.
        AsyncTask.execute(this::toggleBluetooth);
        return false;
    }

    private void toggleBluetooth() {
        if (isBluetoothEnabled()) {
            disableBluetooth();
        } else {
            enableBluetooth();
        }
    }

    private void enableBluetooth() {
        if (adapter != null) {
            adapter.enable();
        }
    }

    private void disableBluetooth() {
        if (adapter != null) {
            adapter.disable();
        }
    }

    private boolean isBluetoothEnabled() {
        return adapter != null && adapter.isEnabled();
    }

    @Override
    public int getLabel() {
        return R.string.bluetooth;
    }
}
