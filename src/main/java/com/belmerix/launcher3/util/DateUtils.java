/*
 * Tells whether a millisecond timestamp falls on today's date, comparing year, month and day of
 * month in the device's current time zone.
 */
package com.belmerix.launcher3.util;

import android.text.format.Time;

public class DateUtils {
    public static boolean isSameDay(long timestamp) {
        Time time = new Time();
        time.set(timestamp);
        int year = time.year, month = time.month, date = time.monthDay;
        time.set(System.currentTimeMillis());
        return year == time.year && month == time.month && date == time.monthDay;
    }
}
