/*
 * Shows the URL from the "extra.url" extra inside an in-app WebView, with a toolbar that follows
 * the page. The toolbar first shows the raw URL and switches to the new URL when a navigation
 * starts. When loading ends it shows the page title, with the URL as subtitle. Both back and the
 * toolbar's up arrow walk back through the WebView history before leaving.
 */
package com.belmerix.launcher3.tabs;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belmerix.launcher3.theme.valentine.R;

public class WebViewActivity extends AppCompatActivity {

    private ActionBar actionBar;

    private WebView webView;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("extra.url");

        setContentView(R.layout.activity_webview);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The title starts as the URL because the page title is only known once onPageFinished
            // runs.
            actionBar.setTitle(url);
        }

        webView = (WebView) findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (actionBar != null) {
                    actionBar.setTitle(view.getTitle());
                    actionBar.setSubtitle(url);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (actionBar != null) {
                    actionBar.setTitle(request.getUrl().toString());
                    actionBar.setSubtitle(null);
                }
                // Returning false lets the WebView load the new URL itself; only the toolbar text
                // changes here.
                return false;
            }
        });
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Up is routed through onBackPressed, so it also steps back through page history
            // first.
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
