/*
 * Reads the charge as a percentage from the sticky battery-changed intent, which registerReceiver
 * with a null receiver returns without leaving anything registered; a negative level or a
 * non-positive scale throws.
 */
package com.belmerix.launcher3.custom.feed.stats;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * The battery's charge in percent, from the sticky battery-changed broadcast.
 */
public class BatteryStats {

    public static float getBatteryLevel(Context context) throws Exception {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (level < 0 || scale <= 0) {
            throw new IllegalStateException("battery level unknown");
        }
        // Float division keeps fractions: level 37 of scale 50 gives 74.0.
        return level * 100f / scale;
    }
}
