/*
 * Shows one web game full screen in a WebView, driven entirely by intent extras: title, url,
 * orientation, source, license and from. onCreate logs a click event, wires the info button to a
 * license dialog and the close button to a return path, may force landscape, starts a banner ad,
 * and then loads the game URL. The from extra is kept in a field because the close handler reads
 * it later to decide where to go.
 */
package com.belmerix.launcher3.games;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mopub.mobileads.MoPubView;
import com.belmerix.launcher3.theme.valentine.R;
import com.belmerix.launcher3.util.SafeAppCompatActivity;
import com.belmerix.utilities.ads.AdHelperMoPub;
import com.belmerix.utilities.analytics.AnalyticsTracker;

import de.psdev.licensesdialog.LicenseResolver;
import de.psdev.licensesdialog.LicensesDialog;
import de.psdev.licensesdialog.licenses.License;
import de.psdev.licensesdialog.model.Notice;

import java.util.HashMap;
import java.util.Map;

public class GameActivity extends SafeAppCompatActivity {

    /**
     * Carries from and title into the single game_clicked event sent during onCreate.
     */
    private Map<String, String> params;
    private AnalyticsTracker analytics;
    private String from;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        analytics = AnalyticsTracker.getInstance(this);
        params = new HashMap<>();

        // Window features must be requested before setContentView, or the platform rejects the
        // request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_game);

        // GameListActivity.launchGame always sends from as main, so on that path the close button
        // behaves as back.
        from = getIntent().getStringExtra("from");
        String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");
        String orientation = getIntent().getStringExtra("orientation");
        String source = getIntent().getStringExtra("source");
        String license = getIntent().getStringExtra("license");

        params.put("from", from);
        params.put("title", title);
        logEvent("game_clicked", params);

        ((TextView)findViewById(R.id.title_bar)).setText(title);
        ((ImageView)findViewById(R.id.info_button))
                .setOnClickListener((view) -> showLicense(license, title, source, view));
        ((ImageView)findViewById(R.id.close_button))
                .setOnClickListener((view) -> onCloseClicked(view));

        // Only the exact string Horizontal forces landscape; any other value leaves orientation to
        // the manifest and the system.
        if (orientation.equals("Horizontal")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        loadAdView();

        WebView webView = (WebView) findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM storage let the page run scripted games that keep state in web
        // storage, and wide viewport with overview mode fits the page's width to the screen.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webView.loadUrl(url);
    }

    /**
     * Resolves the license name through LicenseResolver. If resolution throws, the error is logged
     * and a null license goes into the Notice, so the dialog is still built with the title and
     * source.
     */
    private void showLicense(String license, String title, String source, View view) {

        License license1 = null;
        try {
            license1 = LicenseResolver.read(license);
        } catch (Exception e) {
            timber.log.Timber.e(e,"onCreate: license exception");
        }
        Notice notice = new Notice(title, source, null, license1);

        new LicensesDialog.Builder(this)
                .setNotices(notice)
                .setTitle("License / Source")
                .build()
                .show();
    }

    private void onCloseClicked(View view) {
        // A feed caller gets the game list opened as a new screen. Any other value, such as main
        // from the list, acts as back and returns to the screen that started this one.
        if (from.equals("feed")) {
            Intent intent = new Intent(this, GameListActivity.class);
            startActivity(intent);
        } else {
            onBackPressed();
        }
    }

    /**
     * The ad view may be missing from the layout, so nothing loads when it is null. The helper
     * gets the activity lifecycle and the tag game_activity.
     */
    private void loadAdView() {
        MoPubView adView = findViewById(R.id.ad_view);
        if (adView != null) {
            AnalyticsTracker analytics = AnalyticsTracker.getInstance(this);
            AdHelperMoPub helper =  new AdHelperMoPub(adView, analytics, "game_activity", getLifecycle());
            helper.load();
        }
    }

    /**
     * Does nothing when no tracker was obtained; null params sends a plain event without
     * parameters.
     */
    private void logEvent(@NonNull String event, @Nullable Map<String, String> params) {
        if (analytics != null) {
            if (params == null) {
                analytics.trackEvent(event);
            } else {
                analytics.trackEventWithParams(event, params);
            }
        }
    }
}
