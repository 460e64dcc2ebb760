/*
 * Stand-in for Launcher3's IconCache, the host launcher's cache of app icons. The stand-in caches no icons,
 * so clearing it has nothing to drop.
 */
package com.android.launcher3;

public class IconCache {

    public void clear() {
    }
}
