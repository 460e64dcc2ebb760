/*
 * Reads the install referrer and forwards theme-related data to analytics. run opens a connection
 * to the Install Referrer service, and its callback reports the response code as an event. On
 * success the callback calls handleConnectionEstablished, which records install timing, parses
 * theme fields out of the referrer into LauncherPrefs at most once, and queries a content provider
 * in the referred theme package for more values. The referrerClient field set in run is the one
 * the callback later reads.
 */
package com.belmerix.launcher3.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.belmerix.launcher3.settings.LauncherPrefs;
import com.belmerix.utilities.analytics.AnalyticsTracker;

import java.net.URLDecoder;
import java.util.Collections;
import java.util.Map;

public class InstallReferrerTask implements Runnable {

    private final Context context;
    private final AnalyticsTracker listener;

    /**
     * These fields are filled while parsing the referrer and then copied to user properties; each
     * stays null when the referrer lacks its key.
     */
    private String themePackageName = null;
    private String themeVersionName = null;
    private String themeVersionCode = null;

    private com.android.installreferrer.api.InstallReferrerClient referrerClient;

    /**
     * The listener may be null; sendEvent then drops events.
     */
    public InstallReferrerTask(Context context, AnalyticsTracker listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        timber.log.Timber.d("run: connecting to install referrer");
        try {
            referrerClient = com.android.installreferrer.api.InstallReferrerClient.newBuilder(context).build();
            referrerClient.startConnection(new com.android.installreferrer.api.InstallReferrerStateListener() {

                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    timber.log.Timber.d("onInstallReferrerSetupFinished: " +
                            "responseCode = [" + responseCode + "]");

                    // This event is sent for every response code, including failures, before the
                    // code is checked.
                    Map<String, String> params = Collections.singletonMap("response_code", Integer.toString(responseCode));
                    sendEvent("referrer_connection", params);

                    // Only 0, the library's OK code, goes on to read the referrer; every other
                    // code stops after the event above.
                    switch (responseCode) {
                        case 0:
                            handleConnectionEstablished();
                            break;
                    }
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {
                    timber.log.Timber.d("onInstallReferrerServiceDisconnected: ");
                }
            });
        } catch (Exception e) {
            // Failures while building or starting the client are logged and reported to
            // Crashlytics rather than thrown, so run always returns normally.
            timber.log.Timber.e("run: error connecting to install referrer, %s", e.getMessage());
            Crashlytics.logException(new Exception(
                    "error connecting to install referrer", e));
        }
    }

    private void handleConnectionEstablished() {
        try {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            com.android.installreferrer.api.ReferrerDetails response = referrerClient.getInstallReferrer();
            String referrer = response.getInstallReferrer();
            String installTime = Long.toString(response.getInstallBeginTimestampSeconds());
            String referrerClickTime = Long.toString(response.getReferrerClickTimestampSeconds());

            timber.log.Timber.d("referrer: " + referrer
                    + ", installTime: " + installTime
                    + ", referrerClickTime: " + referrerClickTime);

            // These timing properties are set on every successful connection, before the parsed
            // check, so they are refreshed even when parsing is skipped.
            firebaseAnalytics.setUserProperty("install_time", installTime);
            firebaseAnalytics.setUserProperty("referrer_click_time", referrerClickTime);

            LauncherPrefs prefs = LauncherPrefs.getInstance(context);

            // referrer.parsed is stored only after a non-empty referrer parses without an
            // exception, so an empty referrer or a parse failure lets a later run try again.
            boolean referrerParsed = prefs.getBoolean("referrer.parsed", false);

            if (referrerParsed) {
                timber.log.Timber.d("onConnectionEstablished: install referrer already parsed");
                // This early return ends the connection itself because it skips the endConnection
                // call at the bottom.
                referrerClient.endConnection();
                return;
            }

            if (!TextUtils.isEmpty(referrer)) {
                timber.log.Timber.d("onConnectionEstablished: referrer = [" + referrer + "]");

                // The raw referrer is saved before decoding, so it is kept even when parsing below
                // fails.
                prefs.putString("referrer", referrer);

                try {
                    // The whole string is URL-decoded before splitting; e.g.
                    // "theme_package_name%3Dpkg%26x%3D1" becomes "theme_package_name=pkg&x=1",
                    // which gives two parameters.
                    referrer = URLDecoder.decode(referrer, "UTF-8");
                    String[] paramsArray = referrer.split("&");
                    for (String param : paramsArray) {
                        if (TextUtils.isEmpty(param) || !param.contains("="))
                            continue;

                        // A pair must split into exactly two parts: "a=b=c" gives three and "a="
                        // gives one, because String.split drops trailing empty strings, so both
                        // are skipped.
                        String[] keyvalue = param.split("=");

                        if (keyvalue == null || keyvalue.length != 2)
                            continue;

                        if ("theme_package_name".equals(keyvalue[0])) {
                            themePackageName = keyvalue[1];
                            prefs.putString("referrer.theme_package_name", themePackageName);
                        } else {
                            if ("theme_version_name".equals(keyvalue[0])) {
                                themeVersionName = keyvalue[1];
                                prefs.putString("referrer.theme_version_name", keyvalue[1]);
                            } else if ("theme_version_code".equals(keyvalue[0])) {
                                themeVersionCode = keyvalue[1];
                                prefs.putString("referrer.theme_version_code", keyvalue[1]);
                            }
                        }
                    }

                    // This line is reached only when decoding and every pair succeed, so any
                    // exception above leaves the flag false.
                    prefs.putBoolean("referrer.parsed", true);

                } catch (Exception e) {
                    timber.log.Timber.e("onConnectionEstablished: error parsing install referrer, %s",
                            e.getMessage());

                    // The error message is stored for later inspection; the parsed flag stays
                    // unset.
                    prefs.putString("referrer.error", e.getMessage());
                }

                boolean success = false;
                try {

                    // The three properties are set together only when a package name was found;
                    // the version values may still be null here.
                    if (!TextUtils.isEmpty(themePackageName)) {
                        firebaseAnalytics.setUserProperty("theme_package_name", themePackageName);
                        firebaseAnalytics.setUserProperty("theme_version_name", themeVersionName);
                        firebaseAnalytics.setUserProperty("theme_version_code", themeVersionCode);
                    }

                    // The provider authority is the theme package name plus a fixed suffix. Each
                    // returned row's key column picks the user property that receives its value
                    // column, and unknown keys are ignored.
                    if (themePackageName != null) {
                        Uri uri = new Uri.Builder()
                                .scheme("content")
                                .authority(themePackageName
                                        + ".provider.AppsFlyerInitProvider")
                                .build();
                        Cursor cursor = context.getContentResolver().query(uri,
                                null, null, null, null);

                        if (cursor != null) {
                            try {
                            // moveToFirst followed by isAfterLast handles an empty cursor, so the
                            // do-while runs only when at least one row exists.
                            cursor.moveToFirst();
                            if (!cursor.isAfterLast()) {
                                int k = cursor.getColumnIndex("key");
                                int v = cursor.getColumnIndex("value");
                                do {
                                    switch (cursor.getString(k)) {
                                        case "uid":
                                            firebaseAnalytics.setUserProperty("af_uid",
                                                    cursor.getString(v));
                                            break;
                                        case "media_source":
                                            firebaseAnalytics.setUserProperty("af_media_source",
                                                    cursor.getString(v));
                                            break;
                                        case "siteId":
                                            firebaseAnalytics.setUserProperty("af_siteid",
                                                    cursor.getString(v));
                                            break;
                                        case "subSiteId":
                                            firebaseAnalytics.setUserProperty("af_sub_siteid",
                                                    cursor.getString(v));
                                            break;
                                        case "sub1":
                                            firebaseAnalytics.setUserProperty("af_sub1",
                                                    cursor.getString(v));
                                            break;
                                        case "campaign":
                                            firebaseAnalytics.setUserProperty("af_campaign",
                                                    cursor.getString(v));
                                            break;
                                        case "campaignId":
                                            firebaseAnalytics.setUserProperty("af_campaign_id",
                                                    cursor.getString(v));
                                            break;
                                    }
                                } while (cursor.moveToNext());
                            }
                            } finally {
                            try {
                                cursor.close();
                            } catch (Exception e) {
                                // no op
                            }
                            }
                            // success becomes true once a non-null cursor has been read and
                            // closed, even if it had no rows. A null cursor, a missing package
                            // name or an exception leaves it false.
                            success = true;
                        }
                    }
                } catch (Exception e) {
                    timber.log.Timber.e("onConnectionEstablished: error parsing install referrer data, %s",
                            e.getMessage());
                    Crashlytics.logException(new Exception(
                            "error parsing install referrer data", e));
                }

                // This event is sent once for each non-empty referrer that was not already parsed,
                // reporting whether the provider query completed.
                Map<String, String> params = Collections.singletonMap("success",
                        String.valueOf(success));
                sendEvent("af_theme_forward", params);
            }
        } catch (Exception e) {
            timber.log.Timber.e("onConnectionEstablished: error accessing install referrer data, %s",
                    e.getMessage());
            Crashlytics.logException(new Exception(
                    "error accessing install referrer data", e));
        }

        // The connection is ended on every path except the early return above, which ends it
        // itself; failures here are logged and reported.
        try {
            referrerClient.endConnection();
        } catch (Exception e) {
            timber.log.Timber.e("onConnectionEstablished: error disconnecting from install referrer, %s",
                    e.getMessage());
            Crashlytics.logException(new Exception(
                    "error disconnecting from install referrer", e));
        }
    }

    private void sendEvent(String eventId, Map<String, String> params) {
        if (listener != null)
            listener.logEvent(eventId, params);
    }

}
