/*
 * Opens links in a Custom Tab and keeps a bound connection to the Custom Tabs service. The static
 * openCustomTab needs no binding: it pins the intent to the package the helper reports, and it
 * hands the URI to the fallback listener when no package is found or the launch throws. For
 * warm-up, bind starts a service connection. The CallbackServiceConnection reports back through
 * onConnected and onDisconnected, which set or clear the client, and getSession derives a session
 * lazily from that client. unbind releases all three.
 */
package com.belmerix.launcher3.tabs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.net.Uri;
import android.support.customtabs.CustomTabsClient;
import android.support.customtabs.CustomTabsIntent;
import android.support.customtabs.CustomTabsServiceConnection;
import android.support.customtabs.CustomTabsSession;

import com.belmerix.launcher3.tabs.customtabs.CallbackServiceConnection;
import com.belmerix.launcher3.tabs.customtabs.ConnectionCallback;
import com.belmerix.launcher3.tabs.customtabs.CustomTabsHelper;

public class CustomTabsManager implements ConnectionCallback {

    public interface OnFallbackListener {
        void onFallback(Activity activity, Uri uri);
    }

    /**
     * The fallback is optional: with a null listener, a missing provider or a failed launch does
     * nothing visible.
     */
    public static void openCustomTab(Activity activity, CustomTabsIntent customTabsIntent,
                                     Uri uri, OnFallbackListener fallbackListener) {
        String packageName = CustomTabsHelper.getCustomTabsPackage(activity);
        if (packageName == null) {
            if (fallbackListener != null) {
                fallbackListener.onFallback(activity, uri);
            }
            return;
        }
        try {
            // Setting the package restricts the intent to that one provider instead of whatever
            // would handle the URI by default.
            customTabsIntent.intent.setPackage(packageName);
            customTabsIntent.launchUrl(activity, uri);
        } catch (ActivityNotFoundException | IllegalArgumentException e) {
            // Not available
            if (fallbackListener != null) {
                fallbackListener.onFallback(activity, uri);
            }
        }
    }

    private CustomTabsClient client;
    private CustomTabsSession session;
    private CustomTabsServiceConnection connection;

    private ConnectionListener connectionListener;

    public void unbind(Activity mainActivity) {
        if (connection == null) {
            return;
        }
        mainActivity.unbindService(connection);
        client = null;
        session = null;
        connection = null;
    }

    /**
     * Returns null until onConnected has supplied a client; after that the same session is reused
     * until a disconnect or unbind clears it.
     */
    public CustomTabsSession getSession() {
        if (client == null) {
            session = null;
        } else if (session == null) {
            session = client.newSession(null);
        }
        return session;
    }

    public void bind(Activity mainActivity) {
        // Already bound, so no second binding is made.
        if (connection != null) {
            return;
        }
        String packageName = CustomTabsHelper.getCustomTabsPackage(mainActivity);
        if (packageName == null) {
            return;
        }
        // The connection holds this manager only weakly, so the client arrives through onConnected
        // rather than being kept by the connection.
        connection = new CallbackServiceConnection(this);
        CustomTabsClient.bindCustomTabsService(mainActivity, packageName, connection);
    }

    public interface ConnectionListener {
        void onConnected();

        void onDisconnected();
    }

    @Override
    public void onConnected(CustomTabsClient client) {
        this.client = client;
        this.client.warmup(0);
        if (connectionListener != null) {
            connectionListener.onConnected();
        }
    }

    @Override
    public void onDisconnected() {
        client = null;
        session = null;
        if (connectionListener != null) {
            connectionListener.onDisconnected();
        }
    }
}
