/*
 * Stand-in for Launcher3's app discovery item, part of the host launcher. Nothing in the app reads it.
 */
package com.android.launcher3.discovery;

public class AppDiscoveryItem {
}
