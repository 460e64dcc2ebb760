package com.belmerix.launcher3.cpa;

import android.annotation.SuppressLint;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.android.launcher3.Utilities;
import com.crashlytics.android.Crashlytics;
import com.belmerix.launcher3.dialog.ProgressDialogFragment;
import com.belmerix.utilities.analytics.AnalyticsTracker;
import com.belmerix.utilities.network.NetworkUtils;
import com.belmerix.videoplayer.lib.R;

import java.util.HashMap;
import java.util.Map;

import logging.Logger;

public class AppCpaClickHandler implements LifecycleObserver {

    private final FragmentActivity activity;

    private final AnalyticsTracker eventLogger;

    /**
     * Bound to the main looper so that work posted from WebView callbacks, and the redirect
     * timeout, run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Null when construction failed or after onDestroyed; handleClick then skips tracking and
     * opens the fallback store link directly.
     */
    private WebView webView;

    private ProgressDialogFragment progressDialog;

    /**
     * Holds at most one pending fallback, because startRedirectTimeout removes the previous task
     * before posting a new one.
     */
    private Runnable redirectTimeoutTask;

    private String packageName;
    private String publisher;
    private String installUri;
    private String fallbackUri;
    /**
     * Once set by cancelling the dialog, handleUrlLoading ignores every later URL; only
     * showProgressDialog resets it.
     */
    private boolean cancelled;

    @SuppressLint("SetJavaScriptEnabled")
    public AppCpaClickHandler(FragmentActivity activity) {
        Logger.debug("AppCpaClickHandler: ");
        this.activity = activity;
        this.eventLogger = AnalyticsTracker.getInstance(this.activity);
        try {
            // Building a WebView throws on devices without a WebView provider, so the catch leaves
            // the field null rather than failing the activity.
            webView = new WebView(this.activity);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new CpaWebViewClient());
        } catch (Exception e) {
            Logger.warn("AppCpaClickHandler: no web view implementation found on device");
            Crashlytics.logException(e);
            webView = null;
        }
    }

    /**
     * Only the four strings are saved; the cancelled flag and any pending timeout are not.
     */
    public void saveState(Bundle outState) {
        Logger.debug("onSaveInstanceState: ");
        outState.putString("packageName", packageName);
        outState.putString("publisher", publisher);
        outState.putString("installUri", installUri);
        outState.putString("fallbackUri", fallbackUri);
    }

    /**
     * Keys missing from the bundle come back as null, which leaves the handler with no click in
     * progress.
     */
    public void restoreState(Bundle savedInstanceState) {
        Logger.debug("onRestoreSavedState: ");
        packageName = savedInstanceState.getString("packageName");
        publisher = savedInstanceState.getString("publisher");
        installUri = savedInstanceState.getString("installUri");
        fallbackUri = savedInstanceState.getString("fallbackUri");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStarted() {
        Logger.debug("onStarted: ");
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // After recreation this picks up the dialog fragment by tag, and it sets the field to null
        // when none exists.
        progressDialog = (ProgressDialogFragment) fragmentManager.findFragmentByTag("cpa_progress");
        if (progressDialog != null && !progressDialog.isAdded()) {
            progressDialog.show(fragmentManager, "cpa_progress");
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStopped() {
        Logger.debug("onStopped: ");
        // dismissAllowingStateLoss inside hideProgressDialog matters here, because state may
        // already be saved when ON_STOP arrives.
        hideProgressDialog();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroyed() {
        Logger.debug("onDestroyed: ");
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Example: publisher "LeadId" with an install URI whose query is o=1 yields
     * o=1&sub4=com.belmerix.launcher3.theme.valentine&sub5=<advertising id>.
     */
    public void handleClick(AppCpa cpa) {
        Logger.debug("handleClick: ");

        packageName = cpa.packageName;
        publisher = cpa.publisher;

        // May be empty, in which case only the app parameter is appended and the advertising-id
        // parameter is dropped.
        String advertisingId = Utilities.getGoogleAdvertisingId(activity);
        Uri.Builder uriBuilder = Uri.parse(cpa.installUri)
            .buildUpon();

        // Offers may name their own tracking parameters; otherwise use the publisher's known ones
        if (!TextUtils.isEmpty(cpa.appIdSub) && !TextUtils.isEmpty(cpa.gaIdSub)) {
            uriBuilder.appendQueryParameter(cpa.appIdSub, "com.belmerix.launcher3.theme.valentine");
            if (!TextUtils.isEmpty(advertisingId)) {
                uriBuilder.appendQueryParameter(cpa.gaIdSub, advertisingId);
            }
        } else if ("AirPush".equalsIgnoreCase(publisher)) {
            uriBuilder.appendQueryParameter("sub2", "com.belmerix.launcher3.theme.valentine");
            if (!TextUtils.isEmpty(advertisingId)) {
                uriBuilder.appendQueryParameter("sub5", advertisingId);
            }
        } else if ("BoldScreen".equalsIgnoreCase(publisher)) {
            uriBuilder.appendQueryParameter("sub3", "com.belmerix.launcher3.theme.valentine");
            if (!TextUtils.isEmpty(advertisingId)) {
                uriBuilder.appendQueryParameter("google_aid", advertisingId);
            }
        } else if ("CreativeClicks".equalsIgnoreCase(publisher)) {
            uriBuilder.appendQueryParameter("s2", "com.belmerix.launcher3.theme.valentine");
            if (!TextUtils.isEmpty(advertisingId)) {
                uriBuilder.appendQueryParameter("s4", advertisingId);
            }
        } else if ("CurateMobile".equalsIgnoreCase(publisher)) {
            uriBuilder.appendQueryParameter("sub3", "com.belmerix.launcher3.theme.valentine");
            // This branch is the only one that sends the app identifier under two parameter names.
            uriBuilder.appendQueryParameter("sub5", "com.belmerix.launcher3.theme.valentine");
            if (!TextUtils.isEmpty(advertisingId)) {
                uriBuilder.appendQueryParameter("google_aid", advertisingId);
            }
        } else if ("Laddez".equalsIgnoreCase(publisher)) {
            uriBuilder.appendQueryParameter("aff_sub2", "com.belmerix.launcher3.theme.valentine");
            if (!TextUtils.isEmpty(advertisingId)) {
                uriBuilder.appendQueryParameter("google_aid", advertisingId);
            }
        } else if ("LeadId".equalsIgnoreCase(publisher)) {
            uriBuilder.appendQueryParameter("sub4", "com.belmerix.launcher3.theme.valentine");
            if (!TextUtils.isEmpty(advertisingId)) {
                uriBuilder.appendQueryParameter("sub5", advertisingId);
            }
        } else if ("MobileTraffic".equalsIgnoreCase(publisher)) {
            uriBuilder.appendQueryParameter("aff_sub2", "com.belmerix.launcher3.theme.valentine");
            if (!TextUtils.isEmpty(advertisingId)) {
                uriBuilder.appendQueryParameter("aff_sub4", advertisingId);
            }
        } else if ("MundoMedia".equalsIgnoreCase(publisher)) {
            uriBuilder.appendQueryParameter("akey", "com.belmerix.launcher3.theme.valentine");
            if (!TextUtils.isEmpty(advertisingId)) {
                uriBuilder.appendQueryParameter("dkey", advertisingId);
            }
        } else if ("MyAppFree".equalsIgnoreCase(publisher)) {
            uriBuilder.appendQueryParameter("site_id", "com.belmerix.launcher3.theme.valentine");
            if (!TextUtils.isEmpty(advertisingId)) {
                uriBuilder.appendQueryParameter("gaid", advertisingId);
            }
        } else if ("NashClicks".equalsIgnoreCase(publisher)) {
            uriBuilder.appendQueryParameter("source", "com.belmerix.launcher3.theme.valentine");
            if (!TextUtils.isEmpty(advertisingId)) {
                uriBuilder.appendQueryParameter("googleaid", advertisingId);
            }
        } else {
            // A publisher that matches none of the names above gets the same sub2/sub5 pair as
            // AirPush.
            uriBuilder.appendQueryParameter("sub2", "com.belmerix.launcher3.theme.valentine");
            if (!TextUtils.isEmpty(advertisingId)) {
                uriBuilder.appendQueryParameter("sub5", advertisingId);
            }
        }

        installUri = uriBuilder.toString();

        fallbackUri = new Uri.Builder()
            .scheme("market")
            .authority("details")
            .appendQueryParameter("id", packageName)
            .build()
            .toString();

        Logger.debug("handleClick: install url = [" + installUri + "]");
        Logger.debug("handleClick: fallback url = [" + fallbackUri + "]");

        // Logged before the connectivity check, so a click made offline is still recorded.
        logEvent("cpa_clicked");

        // Offline clicks end here with a toast, and the fields just set stay in place until the
        // next click.
        if (!NetworkUtils.isConnected(activity)) {
            Toast.makeText(activity, R.string.network_unavailable, Toast.LENGTH_SHORT)
                .show();
            return;
        }

        if (webView != null) {
            showProgressDialog();
            webView.loadUrl(installUri);
        } else {
            handleMarketUri(Uri.parse(fallbackUri));
        }
    }

    private void showProgressDialog() {
        Logger.debug("showProgressDialog: ");
        cancelled = false;
        if (progressDialog == null) {
            // A dialog is created only when none is tracked, so a repeat click reuses the one
            // already showing.
            progressDialog = ProgressDialogFragment.newInstance(activity.getString(com.belmerix.launcher3.theme.valentine.R.string.opening_play_store), this::onProgressDialogCancelled);
            // When state is already saved, the dialog is kept in the field but never added, and
            // hideProgressDialog later just drops it.
            if (!activity.getSupportFragmentManager().isStateSaved()) {
                activity.getSupportFragmentManager().beginTransaction()
                    .add(progressDialog, "cpa_progress")
                    .commitAllowingStateLoss();
            }
        }
    }

    private void onProgressDialogCancelled(DialogInterface dialog) {
        Logger.debug("showProgressDialog: dialog cancelled");
        cancelled = true;
        // The WebView keeps loading, but the cancelled flag makes handleUrlLoading discard
        // whatever it reports next.
        cancelRedirectTimeout();
        hideProgressDialog();
    }

    private void hideProgressDialog() {
        Logger.debug("hideProgressDialog: ");
        if (progressDialog != null) {
            if (progressDialog.isAdded()) {
                Logger.debug("hideProgressDialog: dismiss allowing state loss");
                progressDialog.dismissAllowingStateLoss();
            }
            // The reference is cleared even if the dialog was never added, so the next
            // showProgressDialog builds a fresh one.
            progressDialog = null;
        }
    }

    private void startRedirectTimeout() {
        Logger.debug("startRedirectTimeout: ");
        // Because each call restarts the countdown, the 3.5 seconds are measured from the most
        // recent non-store URL.
        cancelRedirectTimeout();
        redirectTimeoutTask = this::onRedirectTimeout;
        handler.postDelayed(redirectTimeoutTask, 3_500L);
    }

    // No store redirect arrived in time: open the store listing directly
    private void onRedirectTimeout() {
        Logger.debug("startRedirectTimeout: redirect timed out");
        logEvent("cpa_failure");
        // After a store launch, handleMarketUri has already nulled fallbackUri, so a late timeout
        // does nothing.
        if (!TextUtils.isEmpty(fallbackUri)) {
            // Records 0 while packageName is still set; handleMarketUri clears it on the next
            // line.
            storeInstallStatus(0);
            handleMarketUri(Uri.parse(fallbackUri));
        }
    }

    private void cancelRedirectTimeout() {
        Logger.debug("cancelRedirectTimeout: ");
        if (redirectTimeoutTask != null) {
            handler.removeCallbacks(redirectTimeoutTask);
            redirectTimeoutTask = null;
        }
    }

    private void storeInstallStatus(int installStatus) {
        // Written under the package name as key: 1 when the redirect chain reached the store, 0
        // when the timeout fired.
        Utilities.getPrefs(activity)
            .edit()
            .putInt(packageName, installStatus)
            .apply();
    }

    private void logEvent(String event) {
        if (eventLogger != null) {
            // Reads the current fields, so callers log before handleMarketUri nulls them.
            Map<String, String> parameters = new HashMap<>(3);
            parameters.put("package_name", packageName);
            parameters.put("aff", publisher);
            parameters.put("url", installUri);
            eventLogger.logEvent(event, parameters);
        }
    }

    private void handleMarketUri(Uri uri) {
        Logger.debug("handleMarketUri: uri = [" + uri.toString() + "]");
        if (!TextUtils.isEmpty(packageName) && !packageName.equals(uri.getQueryParameter("id"))) {
            Logger.debug("handleMarketUri: wrong package name, using fallback url");
            uri = Uri.parse(fallbackUri);
        }
        cancelRedirectTimeout();
        hideProgressDialog();
        // Per-click state is cleared before launching, which also makes any later timeout a no-op.
        packageName = null;
        publisher = null;
        installUri = null;
        fallbackUri = null;
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            // A toast is shown instead when no activity can handle the URI.
            Toast.makeText(activity, com.belmerix.launcher3.theme.valentine.R.string.google_play_not_installed, Toast.LENGTH_SHORT)
                .show();
        }
    }

    /**
     * Sends every request and navigation, in both callback variants, through handleUrlLoading.
     */
    class CpaWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Logger.debug("onPageStarted: url = [" + url + "]");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Logger.debug("onPageFinished: url = [" + url + "]");
        }

        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            Logger.debug("shouldInterceptRequest (NEW): url = [" + request.getUrl() + "]");
            // This callback runs off the main thread, so handling is posted to the UI handler and
            // its result is ignored; returning null lets the load proceed normally.
            handler.post(() -> handleUrlLoading(request.getUrl()));
            return null;
        }

        @Nullable
        @SuppressWarnings("deprecation")
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            Logger.debug("shouldInterceptRequest (DEP): url = [" + url + "]");
            handler.post(() -> handleUrlLoading(Uri.parse(url)));
            return null;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Logger.debug("shouldOverrideUrlLoading (NEW): url = [" + request.getUrl() + "]");
            // Returning true for a store URL stops the WebView from loading it itself.
            return handleUrlLoading(request.getUrl());
        }

        @Override
        @SuppressWarnings("deprecation")
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.debug("shouldOverrideUrlLoading (DEP): url = [" + url + "]");
            return handleUrlLoading(Uri.parse(url));
        }

        private boolean handleUrlLoading(Uri uri) {
            // Any new URL means the chain is still moving, so the pending fallback is dropped
            // before deciding.
            cancelRedirectTimeout();
            if (cancelled) {
                return true;
            }

            String scheme = uri.getScheme();
            String host = uri.getHost();
            Logger.debug("shouldOverrideUrlLoadingInternal: scheme = " + scheme + ", host = " + host);
            if ((scheme != null && scheme.equals("market")) || (host != null && host.equals("play.google.com"))) {
                Logger.debug("shouldOverrideUrlLoadingInternal: found market uri");
                logEvent("cpa_success");
                storeInstallStatus(1);
                handleMarketUri(uri);
                return true;
            }

            // Any other URL lets the WebView continue and restarts the fallback countdown.
            startRedirectTimeout();
            return false;
        }

    }

}
