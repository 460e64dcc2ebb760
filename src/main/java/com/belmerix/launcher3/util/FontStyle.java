/*
 * Named font choices, each pairing a system font family with a Typeface style constant.
 */
package com.belmerix.launcher3.util;

import android.graphics.Typeface;

public enum FontStyle {
    CUSTOM_SEMIBOLD("sans-serif-medium", Typeface.NORMAL);

    final String family;
    final int style;

    FontStyle(String family, int style) {
        this.family = family;
        this.style = style;
    }
}
