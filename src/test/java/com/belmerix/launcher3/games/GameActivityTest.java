/*
 * Starts GameActivity with the extras a game list passes and checks that its WebView loads the
 * game URL with JavaScript enabled. It also checks that the "Horizontal" orientation locks the
 * screen to landscape. Finally, the info button must show a dialog whose WebView holds HTML
 * containing the title and the licence text, and findWebView searches that dialog's view tree to
 * find it.
 */
package com.belmerix.launcher3.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.belmerix.launcher3.theme.valentine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    @Test
    public void playsTheGameFullscreenInLandscapeAndShowsItsLicence() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .putExtra("from", "main").putExtra("title", "Racer").putExtra("url", "https://play.example/racer")
                .putExtra("orientation", "Horizontal").putExtra("source", "https://src.example/racer")
                .putExtra("license", "MIT License");
        GameActivity activity = Robolectric.buildActivity(GameActivity.class, intent).setup().get();

        WebView webView = activity.findViewById(R.id.web_view);
        assertEquals("https://play.example/racer", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        activity.findViewById(R.id.info_button).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's HTML is read back from the shadow's record of the last loadDataWithBaseURL
        // call.
        String html = shadowOf(findWebView(dialog.getWindow().getDecorView())).getLastLoadDataWithBaseURL().data;
        // "Permission is hereby granted" is a phrase from the MIT licence text, so this checks
        // that the licence name was expanded into its full text.
        assertTrue(html, html.contains("Racer") && html.contains("Permission is hereby granted"));
    }

    /**
     * Searches depth-first and returns the first WebView met in child order, or null when the tree
     * has none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
