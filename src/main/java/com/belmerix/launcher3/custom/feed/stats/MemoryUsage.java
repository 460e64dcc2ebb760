/*
 * Gives available memory as a percentage of total memory, for example 1.5 GB free of 4 GB returns
 * 37.5.
 */
package com.belmerix.launcher3.custom.feed.stats;

import android.app.ActivityManager;
import android.content.Context;

public class MemoryUsage {

    public static float getAvailableMemoryPercent(Context context) throws Exception {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return ((float)memoryInfo.availMem / memoryInfo.totalMem) * 100;
    }
}
