package com.belmerix.launcher3.util;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Capitalises texts that servers send in lower case, such as weather descriptions and sign names.
 */
public class TextHelper {

    /**
     * "light rain" gives "Light rain".
     */
    public static String format(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        return text.substring(0, 1).toUpperCase(Locale.getDefault()) + text.substring(1);
    }

    public static String formatDescription(String description) {
        return format(description);
    }

    /**
     * Every word capitalised: "aries" gives "Aries".
     */
    public static String formatTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            return title;
        }
        StringBuilder builder = new StringBuilder();
        for (String word : title.split(" ")) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(format(word.toLowerCase(Locale.getDefault())));
        }
        return builder.toString();
    }
}
