/*
 * A Robolectric test of CustomTabsManager.openCustomTab. With no Custom Tabs browser installed,
 * the fallback listener runs; here it starts WebViewActivity, which loads the URL and shows it as
 * its title. After a browser handling http and https links and a service answering the Custom Tabs
 * connection action are registered, the same call starts a VIEW intent pinned to that browser's
 * package.
 */
package com.belmerix.launcher3.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.customtabs.CustomTabsIntent;
import android.support.customtabs.CustomTabsService;
import android.webkit.WebView;

import com.belmerix.launcher3.theme.valentine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class CustomTabsManagerTest {

    private static final Uri URL = Uri.parse("https://news.example/story");

    /**
     * The fallback hands the URL to WebViewActivity under the "extra.url" extra.
     */
    private final CustomTabsManager.OnFallbackListener openInWebView = (activity, uri) ->
            activity.startActivity(new Intent(activity, WebViewActivity.class).putExtra("extra.url", uri.toString()));

    @Test
    public void aUrlOpensInWebViewActivityWithoutACustomTabsBrowserAndInACustomTabWithOne() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        CustomTabsManager.openCustomTab(activity, new CustomTabsIntent.Builder().build(), URL, openInWebView);
        // Nothing offers Custom Tabs yet, so the fallback starts the web view screen.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        WebViewActivity webViewActivity = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        WebView webView = webViewActivity.findViewById(R.id.web_view);
        assertEquals(URL.toString(), shadowOf(webView).getLastLoadedUrl());
        assertEquals(URL.toString(), webViewActivity.getSupportActionBar().getTitle());

        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        ComponentName browser = new ComponentName("com.browser.example", "com.browser.example.Browser");
        // VIEW with DEFAULT and BROWSABLE on http and https lets the fake browser resolve as a
        // link handler.
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addCategory(Intent.CATEGORY_BROWSABLE);
        links.addDataScheme("http");
        links.addDataScheme("https");
        packageManager.addActivityIfNotPresent(browser);
        packageManager.addIntentFilterForActivity(browser, links);
        ComponentName tabs = new ComponentName("com.browser.example", "com.browser.example.Tabs");
        packageManager.addServiceIfNotPresent(tabs);
        // A service answering the connection action marks the browser's package as supporting
        // Custom Tabs.
        packageManager.addIntentFilterForService(tabs, new IntentFilter(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION));

        CustomTabsManager.openCustomTab(activity, new CustomTabsIntent.Builder().build(), URL, openInWebView);
        Intent tab = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        // The intent is pinned to the one package that offers Custom Tabs.
        assertEquals("com.browser.example", tab.getPackage());
        assertEquals(URL, tab.getData());
        // The launched intent keeps the session extra that CustomTabsIntent.Builder adds.
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION));
    }
}
