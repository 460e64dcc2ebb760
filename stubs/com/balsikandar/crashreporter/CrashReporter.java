/*
 * Stand-in for the CrashReporter library, which is not served. It logs each exception that it is given.
 */
package com.balsikandar.crashreporter;

import android.util.Log;

public class CrashReporter {

    public static void logException(Throwable throwable) {
        Log.e("CrashReporter", "crash", throwable);
    }
}
