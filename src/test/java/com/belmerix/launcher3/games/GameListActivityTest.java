package com.belmerix.launcher3.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.belmerix.launcher3.theme.valentine.R;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHurlStack.class, instrumentedPackages = "com.android.volley")
public class GameListActivityTest {

    private static final String GAMES = "{\"GameData\":["
            + "{\"Title\":\"Snake\",\"ImageURL\":\"\",\"URL\":\"https://play.example/snake\",\"Orientation\":\"Vertical\","
            + "\"License\":\"MIT License\",\"Source\":\"https://src.example/snake\"},"
            + "{\"Title\":\"Racer\",\"ImageURL\":\"\",\"URL\":\"https://play.example/racer\",\"Orientation\":\"Horizontal\","
            + "\"License\":\"MIT License\",\"Source\":\"https://src.example/racer\"}]}";

    private final MockWebServer server = new MockWebServer();

    @Before
    public void startServer() throws Exception {
        server.start();
        ShadowHurlStack.server = server.url("/").url();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void showsTheGamesGridAndATapOpensTheGame() throws Exception {
        server.enqueue(new MockResponse().setBody(GAMES));
        server.enqueue(new MockResponse().setBody(GAMES.replace("]}", ",{\"Title\":\"Chess\"}]}")));
        GameListActivity activity = Robolectric.buildActivity(GameListActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.games_recycler);
        waitFor(() -> grid.getChildCount() == 2);
        assertTrue(server.takeRequest().getPath().endsWith("/gamedata.json"));

        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_refresh_layout);
        pullToRefresh(swipe);
        waitFor(() -> grid.getChildCount() == 3);
        assertFalse(swipe.isRefreshing());

        grid.getChildAt(1).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://play.example/racer", started.getStringExtra("url"));
        assertEquals("Horizontal", started.getStringExtra("orientation"));
    }

    @Test
    public void aFailedLoadShowsTheErrorViewAndItsButtonRetries() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody(GAMES));
        GameListActivity activity = Robolectric.buildActivity(GameListActivity.class).setup().get();
        View error = activity.findViewById(R.id.network_error_layout);
        waitFor(() -> error.getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.refresh_button).performClick();

        RecyclerView grid = activity.findViewById(R.id.games_recycler);
        waitFor(() -> grid.getChildCount() == 2);
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.swipe_refresh_layout).getVisibility());
    }

    /**
     * Drags the list down and lets go. The spinner then settles with a view animation whose end,
     * which Robolectric does not draw, is what calls the refresh listener; it is ended here.
     */
    private static void pullToRefresh(SwipeRefreshLayout view) throws Exception {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 40; y <= 1000; y += 40) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 1000, 0));
        assertTrue(view.isRefreshing());
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof ImageView) {
                Method end = view.getChildAt(i).getClass().getMethod("onAnimationEnd");
                end.setAccessible(true);
                end.invoke(view.getChildAt(i));
            }
        }
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }
}
