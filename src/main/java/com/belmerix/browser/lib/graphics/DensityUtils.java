/*
 * Converts a dp value to whole pixels using the system display density, truncating any fraction.
 */
package com.belmerix.browser.lib.graphics;

import android.content.res.Resources;

public class DensityUtils
{
    public static int dpToPx(float dpValue)
    {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (density * dpValue);
    }
}
