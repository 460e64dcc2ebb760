package com.belmerix.videoplayer.lib.util;

import android.content.res.Resources;

import java.util.Locale;

/**
 * Screen sizes read from the system resources, and the short form of a view count.
 */
public class VideoPlayerUtils {

    public static int getStatusBarHeight() {
        return getSystemDimension("status_bar_height");
    }

    public static int getNavigationBarHeight() {
        return getSystemDimension("navigation_bar_height");
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * For example, 950 gives "950", 1234 gives "1.2K", 15000 gives "15K" and 2500000 gives "2.5M".
     */
    public static String formatViewCount(long count) {
        if (count < 1000) {
            return String.valueOf(count);
        }
        final String[] units = {"K", "M", "B"};
        int unit = -1;
        double value = count;
        while (value >= 1000 && unit < units.length - 1) {
            value /= 1000;
            unit++;
        }
        // One decimal below 10, none above; a trailing .0 is dropped.
        String number = value < 10 && Math.floor(value * 10) % 10 != 0
                ? String.format(Locale.getDefault(), "%.1f", Math.floor(value * 10) / 10)
                : String.valueOf((long) Math.floor(value));
        return number + units[unit];
    }

    private static int getSystemDimension(String name) {
        Resources resources = Resources.getSystem();
        int resourceId = resources.getIdentifier(name, "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }
}
