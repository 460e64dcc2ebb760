/*
 * Stand-in for Launcher3's app discovery entry, part of the host launcher. Only the constructor that the app
 * calls.
 */
package com.android.launcher3.discovery;

public class AppDiscoveryAppInfo {

    public AppDiscoveryAppInfo(AppDiscoveryItem item) {
    }
}
