/*
 * Receives the client when a Custom Tabs service connects, and the disconnection.
 */
package com.belmerix.launcher3.tabs.customtabs;

import android.support.customtabs.CustomTabsClient;

public interface ConnectionCallback {

    void onConnected(CustomTabsClient client);
    void onDisconnected();

}
