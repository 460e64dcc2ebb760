/*
 * Keeps one process-wide tracker, built on the first getInstance from the application context,
 * that owns the Firebase Analytics handle and the install's ClientInfo. Every event method ends in
 * logEvent(String, Map), which copies the map into a Bundle; the three-argument trackEvent instead
 * sets a user property.
 */
package com.belmerix.utilities.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Collections;
import java.util.Map;

/**
 * The app's analytics events, sent to Firebase Analytics. The callers name the same act in several
 * ways; all of them share logEvent's body.
 */
public class AnalyticsTracker {

    private static AnalyticsTracker instance;

    private final FirebaseAnalytics firebaseAnalytics;
    private final ClientInfo clientInfo;

    private AnalyticsTracker(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        clientInfo = new ClientInfo(context);
    }

    public static synchronized AnalyticsTracker getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so the singleton holds no activity; later calls
            // return the same instance whatever context they pass.
            instance = new AnalyticsTracker(context.getApplicationContext());
        }
        return instance;
    }

    public ClientInfo getClientInfo() {
        return clientInfo;
    }

    public void logEvent(String event, Map<String, ?> params) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            // Every value is stored as text through String.valueOf, so numbers arrive as strings
            // and a null value becomes the text null.
            bundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
        }
        firebaseAnalytics.logEvent(event, bundle);
    }

    public void logEvent(String event) {
        // No parameters: an empty map gives an empty bundle.
        logEvent(event, Collections.<String, String>emptyMap());
    }

    public void logSimpleEvent(String event) {
        logEvent(event);
    }

    public void logEventWithParams(String event, Map<String, ?> params) {
        logEvent(event, params);
    }

    public void trackEvent(String event) {
        logEvent(event);
    }

    public void trackEvent(String event, Map<String, ?> params) {
        logEvent(event, params);
    }

    public void trackEventWithParams(String event, Map<String, ?> params) {
        logEvent(event, params);
    }

    public void track(String event, Map<String, ?> params) {
        logEvent(event, params);
    }

    /**
     * A property of the user, such as whether this is the default launcher, rather than an event.
     */
    public void trackEvent(Context context, String property, String value) {
        // The context argument is not read.
        firebaseAnalytics.setUserProperty(property, value);
    }
}
