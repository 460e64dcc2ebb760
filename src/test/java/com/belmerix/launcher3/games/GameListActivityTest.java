/*
 * Runs GameListActivity against StubApiServer, using the games.base.url system property to switch
 * between a working path and a failing "missing/" path. One test loads the grid, taps a game to
 * start GameActivity, then pulls to refresh against the failing path. The other starts on the
 * failing path and uses the error view's button to retry. Both tests rely on waitFor to run the
 * main looper while loads finish on other threads.
 */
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubApiServer;

@RunWith(RobolectricTestRunner.class)
public class GameListActivityTest {

    @Test
    public void showsTheGamesGridATapOpensTheGameAndPullToRefreshLoadsAgain() throws Exception {
        GameListActivity activity = Robolectric.buildActivity(GameListActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.games_recycler);
        // Five children means all five games from the server were bound into the grid.
        waitFor(() -> grid.getChildCount() == 5);

        grid.getChildAt(1).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
        // StubApiServer.start() returns the server's base URL, so the expected game address is
        // built from it.
        assertEquals(StubApiServer.start() + "page/game-hill-racer", started.getStringExtra("url"));
        assertEquals("Horizontal", started.getStringExtra("orientation"));

        // The refresh asks again, now where the server answers with an error.
        System.setProperty("games.base.url", StubApiServer.start() + "missing/");
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_refresh_layout);
        pullToRefresh(swipe);
        View error = activity.findViewById(R.id.network_error_layout);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        // After a failed refresh, the spinner must have stopped.
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void aFailedLoadShowsTheErrorViewAndItsButtonRetries() throws Exception {
        // Pointing games.base.url at the missing/ path makes the first load fail.
        System.setProperty("games.base.url", StubApiServer.start() + "missing/");
        GameListActivity activity = Robolectric.buildActivity(GameListActivity.class).setup().get();
        View error = activity.findViewById(R.id.network_error_layout);
        waitFor(() -> error.getVisibility() == View.VISIBLE);

        StubApiServer.start(); // the games' address again
        // The retry must load again from scratch, so the grid fills again, the error view hides
        // and the swipe layout shows.
        activity.findViewById(R.id.refresh_button).performClick();

        RecyclerView grid = activity.findViewById(R.id.games_recycler);
        waitFor(() -> grid.getChildCount() == 5);
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.swipe_refresh_layout).getVisibility());
    }

    /**
     * Drags the list down and lets go. The spinner then settles with a view animation whose end,
     * which Robolectric does not draw, is what calls the refresh listener; it is ended here.
     */
    private static void pullToRefresh(SwipeRefreshLayout view) throws Exception {
        // All events share one timestamp; ACTION_MOVE steps of 40 px take the drag from y 10 to
        // 1000, which is long enough that releasing starts a refresh, as the assertion after
        // ACTION_UP checks.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 40; y <= 1000; y += 40) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 1000, 0));
        assertTrue(view.isRefreshing());
        // The spinner is the layout's ImageView child; getMethod finds only public methods, so
        // onAnimationEnd must be public on its class.
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof ImageView) {
                Method end = view.getChildAt(i).getClass().getMethod("onAnimationEnd");
                end.setAccessible(true);
                end.invoke(view.getChildAt(i));
            }
        }
    }

    /**
     * Polls the condition for at most ten seconds of wall time. Each round advances the paused
     * main looper by 20 ms and sleeps 20 ms so work on other threads can finish, and the test
     * fails with "timed out" once the deadline passes.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }
}
