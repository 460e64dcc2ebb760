package com.belmerix.launcher3.util;

public class ObjectUtils {

    /**
     * Null-safe: two nulls are equal, a null and a value are not.
     */
    public static boolean areEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
