package com.belmerix.launcher3.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.android.launcher3.Utilities;
import com.belmerix.launcher3.cpa.AppCpaSyncService;
import com.belmerix.launcher3.theme.valentine.R;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

import server.StubApiServer;

/**
 * NATIVE graphics lets saveScreen draw real pixels, and the shadow records which WebView last
 * loaded a URL.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowRecordingWebView.class)
public class TabbedMarketActivityTest {

    /**
     * The controller is kept so a test can drive the activity's lifecycle after setup.
     */
    private ActivityController<TabbedMarketActivity> controller;
    private TabbedMarketActivity activity;

    @Before
    public void syncOffersFromTheServerAndOpenTheMarket() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Firing the scheduled alarm starts AppCpaSyncService; Robolectric only records started
        // services, so the start intent is taken from the shadow application and run in a service
        // built by hand.
        AppCpaSyncService.scheduleImminentSync(app);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        Robolectric.buildService(AppCpaSyncService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // The sync schedules the next one once its offers are stored.
        waitFor(() -> alarms.peekNextScheduledAlarm() != null);
        controller = Robolectric.buildActivity(TabbedMarketActivity.class).setup();
        activity = controller.get();
    }

    @Test
    public void eachTabListsItsOffersByPayoutAndATapFollowsTheOfferToItsStoreListing() throws Exception {
        // Tab 0 lists two offers and tab 1 lists three, ordered by payout as the test name states.
        waitFor(() -> titles(0).size() == 2 && titles(1).size() == 3);
        assertEquals(List.of("Street Racer", "Block Puzzle"), titles(0));
        // Writes a PNG screenshot under target/ for inspection; it checks nothing.
        saveScreen("target/market.png");

        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((android.support.v4.view.ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals(List.of("Budget Book", "Daily Yoga", "Quick Recipes"), titles(1));

        list(1).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The tracker is the hidden WebView that loadUrl was last called on.
        WebView tracker = ShadowRecordingWebView.last;
        // The offer URL carries this app's package name as aff_sub.
        assertEquals(StubApiServer.start() + "page/offer-budget?aff_sub=com.belmerix.launcher3.theme.valentine",
                shadowOf(tracker).getLastLoadedUrl());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("cpa_progress"));

        WebViewClient client = shadowOf(tracker).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(tracker, "https://redirect.example/next"));
        assertTrue(client.shouldOverrideUrlLoading(tracker, "market://details?id=com.example.budget&referrer=x"));
        shadowOf(Looper.getMainLooper()).idle();

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.budget&referrer=x", store.getDataString());
        // On the redirect path the package from the store URL is stored with the value 1, and the
        // progress fragment is gone.
        assertEquals(1, Utilities.getPrefs(activity).getInt("com.example.budget", -1));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("cpa_progress"));
    }

    @Test
    public void withoutARedirectTheStoreListingOpensAfterThreeAndAHalfSeconds() throws Exception {
        waitFor(() -> titles(0).size() == 2);
        list(0).getChildAt(0).performClick();
        WebView tracker = ShadowRecordingWebView.last;
        // The WebView's first request passes its client on the WebView's network thread, which starts the
        // wait for a store redirect.
        String firstRequest = shadowOf(tracker).getLastLoadedUrl();
        // shouldInterceptRequest is called on a separate thread, which is joined before the looper
        // runs, in place of the WebView's network thread.
        Thread network = new Thread(() -> shadowOf(tracker).getWebViewClient().shouldInterceptRequest(tracker, firstRequest));
        network.start();
        network.join();
        shadowOf(Looper.getMainLooper()).idle();

        // After 3400 ms nothing has opened; 100 ms more reaches 3500 ms, and the store listing
        // opens.
        shadowOf(Looper.getMainLooper()).idleFor(3400, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);

        assertEquals("market://details?id=com.example.racer", shadowOf(activity).getNextStartedActivity().getDataString());
        // On the timeout path the package is stored with the value 0, not 1.
        assertEquals(0, Utilities.getPrefs(activity).getInt("com.example.racer", -1));
    }

    @Test
    public void leavingTheMarketClosesTheOffersProgressDialog() throws Exception {
        waitFor(() -> titles(0).size() == 2);
        list(0).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("cpa_progress"));

        // Pausing and stopping the activity while the offer loads must remove the progress
        // fragment.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(activity.getSupportFragmentManager().findFragmentByTag("cpa_progress"));
    }

    private RecyclerView list(int page) {
        // This relies on the fragment manager listing the tab fragments in tab order.
        Fragment fragment = activity.getSupportFragmentManager().getFragments().get(page);
        return fragment.getView().findViewById(R.id.recycler_view);
    }

    /**
     * Reads titles only from the rows currently attached to the RecyclerView, which are the rows
     * laid out on the 640dp screen.
     */
    private List<String> titles(int page) {
        List<String> titles = new ArrayList<>();
        RecyclerView list = list(page);
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(android.R.id.title)).getText().toString());
        }
        return titles;
    }

    private void saveScreen(String path) throws Exception {
        View screen = activity.getWindow().getDecorView();
        // The bitmap is sized to the decor view, and draw renders the whole window into it; PNG is
        // lossless, so the quality value of 100 has no effect.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream(path)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Polls for up to ten seconds, advancing the main looper by 20 ms and sleeping 20 ms each
     * round so the sync and loads on other threads can finish.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }
}
