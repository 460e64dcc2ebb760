/*
 * Drives CustomizeFeedActivity from the feed's customize card and checks the round trip. The
 * screen is started for a result, and toggling and dragging rows changes which cards are on and
 * their order. Back returns RESULT_OK after a change and RESULT_CANCELED without one. When that
 * result is handed back, the launcher either shows the new order or keeps the feed as it was.
 */
package com.belmerix.launcher3.custom.feed.customize;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.belmerix.launcher3.HubLauncher;
import com.belmerix.launcher3.custom.FeedTestSupport;
import com.belmerix.launcher3.custom.feed.BaseFeedAdapter;
import com.belmerix.launcher3.theme.valentine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The 1200dp height keeps every customize row attached, which row needs because it searches only
 * the children that are laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class CustomizeFeedActivityTest {

    @Test
    public void reordersAndTogglesCardsAsksForTheirPermissionsAndTheFeedShowsTheChangeOnReturn() {
        HubLauncher launcher = FeedTestSupport.openFeed();
        // Type 0 is the customize card; its button starts the customize screen for a result.
        FeedTestSupport.card(launcher, 0).findViewById(R.id.customize_button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(CustomizeFeedActivity.class.getName(), started.intent.getComponent().getClassName());
        // The request code is checked here, and the same intent is later handed back through
        // receiveResult so that the launcher can match it.
        assertEquals(777, started.requestCode);

        CustomizeFeedActivity activity = Robolectric.buildActivity(CustomizeFeedActivity.class, started.intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals("Dashboard", title(list, 0));
        assertEquals("Top stories", title(list, 1));

        // the horoscope card needs nothing and turns on; the weather card asks for the location first
        row(list, "Horoscope").performClick();
        assertTrue(((SwitchCompat) row(list, "Horoscope").findViewById(R.id.toggle)).isChecked());
        row(list, "Weather").performClick();
        assertFalse(((SwitchCompat) row(list, "Weather").findViewById(R.id.toggle)).isChecked());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);
        // The grant is made in the shadow app before the result is delivered, so any permission
        // check the activity repeats also sees it granted; idling then lets the toggle update.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((SwitchCompat) row(list, "Weather").findViewById(R.id.toggle)).isChecked());

        // the news card is dragged by its handle below the videos card
        drag(list, 1, 2);
        assertEquals("Popular videos", title(list, 1));
        assertEquals("Top stories", title(list, 2));

        // Back finishes the screen with RESULT_OK because rows changed; the launcher sees that
        // result only once receiveResult delivers it.
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        shadowOf(launcher).receiveResult(started.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        // dashboard, videos, news, lucky numbers, games, magic ball, wallpapers, themes, gifs, weather, horoscope
        assertEquals("[6, 3, 11, 101, 10, 102, 8, 7, 9, 2, 5, 0]", types(FeedTestSupport.adapter(launcher)));
    }

    @Test
    public void backWithoutAChangeCancelsAndTheFeedStaysAsItWas() {
        HubLauncher launcher = FeedTestSupport.openFeed();
        // The adapter's view types are captured as a string before the screen opens, so any change
        // to the feed after a cancel would show up in the comparison.
        String before = types(FeedTestSupport.adapter(launcher));
        FeedTestSupport.card(launcher, 0).findViewById(R.id.customize_button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(launcher).getNextStartedActivityForResult();
        CustomizeFeedActivity activity = Robolectric.buildActivity(CustomizeFeedActivity.class, started.intent).setup().get();

        activity.onBackPressed();

        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        shadowOf(launcher).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals(before, types(FeedTestSupport.adapter(launcher)));
    }

    /**
     * Lists the adapter's view type at each position as a string such as "[6, 3, 0]", so whole
     * orders compare in one assertion.
     */
    private static String types(BaseFeedAdapter adapter) {
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            types.add(adapter.getItemViewType(i));
        }
        return types.toString();
    }

    /**
     * Reads a row's title by adapter position; the holder is null when that position is not laid
     * out, which the tall screen prevents.
     */
    private static String title(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(android.R.id.title))
                .getText().toString();
    }

    /**
     * Matches by title among attached rows only, and fails the test when no row matches.
     */
    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(android.R.id.title)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Presses the row's handle and moves it down onto the target row, as a finger does. */
    private static void drag(RecyclerView list, int from, int to) {
        View row = list.findViewHolderForAdapterPosition(from).itemView;
        View handle = row.findViewById(R.id.handle);
        // The touch goes down at the centre of the handle in list coordinates, since the handle
        // starts the drag, and halfway down the row.
        float x = row.getLeft() + handle.getLeft() + handle.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        // The end point is 2px inside the target row's bottom edge, almost a full row below the
        // starting point.
        float targetY = list.findViewHolderForAdapterPosition(to).itemView.getBottom() - 2;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, 16 ms apart, each a further tenth of the way: with y at 100 and targetY at
        // 300, the fifth move lands at 200; idling after each move lets work posted by the list
        // run.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 16, MotionEvent.ACTION_MOVE, x,
                    y + (targetY - y) * i / 10, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The finger lifts at the target 200 ms after the press, ending the drag, and the final
        // idle lets the move settle.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, x, targetY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
