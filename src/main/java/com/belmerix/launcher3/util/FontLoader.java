/*
 * Caches typefaces per FontStyle in one process-wide instance; getInstance ignores its context.
 * getTypeface builds a style's typeface from its family and style on first request, then returns
 * the same object. Both methods lock, so two first calls at once still make one.
 */
package com.belmerix.launcher3.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.EnumMap;
import java.util.Map;

/**
 * Makes each font style's typeface once and keeps it.
 */
public class FontLoader {

    private static FontLoader instance;

    private final Map<FontStyle, Typeface> typefaces = new EnumMap<>(FontStyle.class);

    public static synchronized FontLoader getInstance(Context context) {
        if (instance == null) {
            instance = new FontLoader();
        }
        return instance;
    }

    public synchronized Typeface getTypeface(FontStyle style) {
        Typeface typeface = typefaces.get(style);
        if (typeface == null) {
            typeface = Typeface.create(style.family, style.style);
            typefaces.put(style, typeface);
        }
        return typeface;
    }
}
