/*
 * Calls a color light when its luma, 0.299 R + 0.587 G + 0.114 B, exceeds 186; white gives 255
 * (light), pure red about 76 (dark).
 */
package com.belmerix.launcher3.util;

import android.graphics.Color;
import android.support.annotation.ColorInt;

public class ColorUtils2 {
    public static boolean isLight(@ColorInt int color) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return ((red * 0.299) + (green * 0.587) + (blue * 0.114)) > 186;
    }
}
