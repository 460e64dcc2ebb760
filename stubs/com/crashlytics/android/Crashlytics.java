/*
 * Stand-in for Crashlytics, a crash-reporting service that can't be had here. It logs each exception that it is
 * given.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "non-fatal", throwable);
    }
}
