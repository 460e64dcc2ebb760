/*
 * Maps a weather condition code and an icon reference string to a drawable, then wraps the
 * drawable in an ImageView. Codes are grouped by hundreds, and inside a group single codes or icon
 * references pick a variant.
 */
package com.belmerix.launcher3.weather;

import android.content.Context;
import android.widget.ImageView;

import com.belmerix.launcher3.theme.valentine.R;

public class WeatherIconHelper {

    /**
     * Every code not matched below, including the 400s, codes under 200 and codes above 804, falls
     * through to the sunny icon. A null icon reference is allowed, since each comparison calls
     * equals on the literal.
     */
    public static int getWeatherIconResId(int conditionId, String conditionIconRef) {
        // first digit represents the group
        // thunderstorm
        if (conditionId >= 200 && conditionId < 300) {
            return R.drawable.ic_cc_storms_1;
        }
        else if (conditionId >= 300 && conditionId < 400) {
            return R.drawable.ic_cc_rain;
        }
        // rain
        else if (conditionId >= 500 && conditionId < 600) {
            // sleet
            if ("13d".equals(conditionIconRef)) {
                return R.drawable.ic_cc_sleet;
            }
            // rain
            else {
                return R.drawable.ic_cc_rain;
            }
        }
        // snow
        else if (conditionId >= 600 && conditionId < 700) {
            // sleet
            if (conditionId == 611) {
                return R.drawable.ic_cc_sleet;
            }
            // snow
            else {
                return R.drawable.ic_cc_snowing;
            }
        }
        else if (conditionId >= 700 && conditionId < 800) {
            // storm
            if (conditionId == 781) {
                return R.drawable.ic_cc_storm;
            }
            // haze
            else {
                return R.drawable.ic_cc_hazy;
            }
        }
        // sunny / clear
        else if (conditionId == 800) {
            // sunny / clear
            if ("01d".equals(conditionIconRef)) {
                return R.drawable.ic_cc_sunny_1;
            }
            // clear (night)
            else {
                return R.drawable.ic_cc_moon;
            }
        }
        else if (conditionId == 801) {
            // As with 800, only the exact "02d" reference selects the alternate cloudy icon.
            if ("02d".equals(conditionIconRef)) {
                return R.drawable.ic_cc_cloudy_2;
            }
            else {
                return R.drawable.ic_cc_cloudy;
            }
        }
        else if (conditionId == 802) {
            return R.drawable.ic_cc_cloudy_1;
        }
        else if (conditionId == 803) {
            return R.drawable.ic_cc_cloudy_1;
        }
        else if (conditionId == 804) {
            return R.drawable.ic_cc_cloudy_1;
        }
        return R.drawable.ic_cc_sunny_1;
    }

    public static ImageView createWeatherIcon(Context context, int conditionId, String iconRef) {
        ImageView imageView = new ImageView(context);
        // CENTER_INSIDE only scales the image down, and adjustViewBounds lets the view take the
        // drawable's aspect ratio.
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setImageResource(getWeatherIconResId(conditionId, iconRef));
        return imageView;
    }
}
