package com.belmerix.launcher3.util;

import android.content.Context;

import com.belmerix.utilities.analytics.AnalyticsTracker;

/**
 * Logs an event known by its number.
 */
public class EventLogger {

    public static void logEvent(Context context, int eventId) {
        AnalyticsTracker.getInstance(context).logEvent("event_" + eventId);
    }
}
