/*
 * Stand-in for the Play Install Referrer library's client, a service that can't be had here. The connection
 * succeeds and tells when the app was installed, but there is no referrer: no store handed one over.
 */
package com.android.installreferrer.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class InstallReferrerClient {

    private final Context context;

    private InstallReferrerClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * Answers 0 (OK) on the main thread, as the store's service does.
     */
    public void startConnection(InstallReferrerStateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onInstallReferrerSetupFinished(0));
    }

    public void endConnection() {
    }

    public ReferrerDetails getInstallReferrer() {
        long installTime = 0;
        try {
            installTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return new ReferrerDetails(null, 0, installTime / 1000);
    }

    public static final class Builder {
        private final Context context;

        private Builder(Context context) {
            this.context = context;
        }

        public InstallReferrerClient build() {
            return new InstallReferrerClient(context);
        }
    }
}
