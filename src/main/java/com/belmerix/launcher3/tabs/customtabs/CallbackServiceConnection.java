/*
 * Forwards Custom Tabs service connect and disconnect events to a ConnectionCallback held through
 * a weak reference. Because the reference is weak, the connection does not keep its callback
 * alive, and once the callback has been collected both events are silently dropped.
 */
package com.belmerix.launcher3.tabs.customtabs;

import android.content.ComponentName;
import android.support.customtabs.CustomTabsClient;
import android.support.customtabs.CustomTabsServiceConnection;

import java.lang.ref.WeakReference;

public class CallbackServiceConnection extends CustomTabsServiceConnection {

    private WeakReference<ConnectionCallback> callback;

    public CallbackServiceConnection(ConnectionCallback connectionCallback) {
        callback = new WeakReference<>(connectionCallback);
    }

    @Override
    public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
        ConnectionCallback connectionCallback = callback.get();
        if (connectionCallback != null) {
            connectionCallback.onConnected(client);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        ConnectionCallback connectionCallback = callback.get();
        if (connectionCallback != null) {
            connectionCallback.onDisconnected();
        }
    }

}
