package com.belmerix.launcher3.market;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * Keeps the last WebView that loaded a URL, so a test can reach the hidden one that follows an
 * offer's redirects.
 */
@Implements(WebView.class)
public class ShadowRecordingWebView extends ShadowWebView {

    static WebView last;

    @RealObject
    private WebView webView;

    @Implementation
    @Override
    protected void loadUrl(String url) {
        super.loadUrl(url);
        last = webView;
    }
}
