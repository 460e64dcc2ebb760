/*
 * Checks VideosListActivity, the trending list. The list fills page by page from the server with
 * an endless scroll, and a pull to refresh reloads it. A recreated activity loads its pages again
 * from the first one. The search box sends its trimmed text to VideosSearchActivity. The waits use
 * VideoPlayerActivityTest.waitFor. The search test holds back the list's requests with a
 * TestScheduler, and tearDown resets RxJava's plugins.
 */
package com.belmerix.videoplayer.lib.ui;

import static com.belmerix.videoplayer.lib.ui.VideoPlayerActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.belmerix.videoplayer.lib.R;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class VideosListActivityTest {

    @After
    public void tearDown() {
        // Undoes the io scheduler swap in the search test so later tests load their pages
        // normally.
        RxJavaPlugins.reset();
    }

    private VideosListActivity start() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // start builds the launch intent; it is taken from the caller's shadow and used to create
        // the activity.
        VideosListActivity.start(caller);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(VideosListActivity.class, intent).setup().get();
    }

    @Test
    public void showsTrendingVideosPageByPageAndRefreshes() throws Exception {
        VideosListActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.recycler_view);

        // The first page has the 4 most viewed of the 10 videos; the endless scroll asks for the second.
        waitFor(() -> list.getAdapter().getItemCount() >= 8);
        // Eight items means at least two pages of four have arrived; this assert catches a
        // timed-out wait.
        assertTrue(list.getAdapter().getItemCount() >= 8);
        // The progress bar is hidden once the first page is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
        // The first row is the most viewed of the stored videos.
        View row = list.getChildAt(0);
        assertEquals("Top ten goals of the season", ((TextView) row.findViewById(R.id.video_title)).getText().toString());
        assertEquals("Sports Wire", ((TextView) row.findViewById(R.id.video_channel)).getText().toString());
        assertEquals("902K views", ((TextView) row.findViewById(R.id.video_extra)).getText().toString());
        assertEquals("10:55", ((TextView) row.findViewById(R.id.video_duration)).getText().toString());

        // Pull to refresh starts again from page 1: the same two pages, most viewed first.
        SwipeRefreshLayout refresh = activity.findViewById(R.id.refresh_layout);
        // SwipeRefreshLayout has no getter for its listener, so reflection reads the private
        // mListener; calling onRefresh directly runs the refresh without a swipe gesture.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // The refresh empties the adapter at once, before any page comes back.
        assertEquals(0, list.getAdapter().getItemCount());
        waitFor(() -> list.getAdapter().getItemCount() >= 8);
        assertEquals("Top ten goals of the season",
                ((TextView) list.getChildAt(0).findViewById(R.id.video_title)).getText().toString());
        // Each page comes once: the list never holds more than the 10 stored videos.
        for (int i = 0; i < 50; i++) {
            // Fifty rounds of 10 ms, about half a second, give an extra or repeated page request
            // time to land before the count is checked.
            Thread.sleep(10);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        // The count is the assertion message, so a failure shows how many items the list held.
        assertTrue(String.valueOf(list.getAdapter().getItemCount()), list.getAdapter().getItemCount() <= 10);
    }

    @Test
    public void aRecreatedListLoadsItsPagesFromTheFirstOn() throws Exception {
        ActivityController<VideosListActivity> controller = Robolectric.buildActivity(VideosListActivity.class).setup();
        waitFor(() -> ((RecyclerView) controller.get().findViewById(R.id.recycler_view)).getAdapter().getItemCount() >= 8);

        // recreate destroys the activity and builds a new instance in its place.
        controller.recreate();

        // After recreate, controller.get() returns the new instance, so the list is looked up
        // again rather than reused.
        RecyclerView list = controller.get().findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() >= 8);
        assertTrue(String.valueOf(list.getAdapter().getItemCount()), list.getAdapter().getItemCount() >= 8);
    }

    @Test
    public void searchBoxOpensTheSearchForItsTrimmedText() {
        // The io scheduler holds the list's requests: this test looks only at the search box.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> new TestScheduler());
        VideosListActivity activity = start();
        EditText search = activity.findViewById(R.id.search_text);
        View submit = activity.findViewById(R.id.search_submit);

        search.setText("cakes");
        // Deleting the last letter leaves "cake"; the box treats a deletion like typing, so submit
        // stays enabled and reset stays visible.
        search.getText().delete(4, 5);
        assertTrue(submit.isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_reset).getVisibility());

        search.setText("  cake ");
        // The extra carries the trimmed text: "  cake " is sent as "cake".
        submit.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideosSearchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("cake", next.getStringExtra("query"));
        // After a submit the box is cleared, and with no text the submit button is disabled again.
        assertEquals("", search.getText().toString());
        assertFalse(submit.isEnabled());

        search.setText("   ");
        // Text made only of spaces trims to empty, so the search action starts nothing and the
        // shadow has no next activity.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
