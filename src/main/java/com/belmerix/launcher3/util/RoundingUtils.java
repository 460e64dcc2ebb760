package com.belmerix.launcher3.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class RoundingUtils {

    /**
     * Rounds half up to the given number of decimal places: round(2.345f, 2) gives 2.35.
     */
    public static float round(float value, int precision) {
        return new BigDecimal(Float.toString(value)).setScale(precision, RoundingMode.HALF_UP).floatValue();
    }
}
