/*
 * Checks VideosSearchActivity. The activity is opened through VideosSearchActivity.start and waits
 * for the server's results for the query. An empty query makes it close with a toast before it
 * builds its views.
 */
package com.belmerix.videoplayer.lib.ui;

import static com.belmerix.videoplayer.lib.ui.VideoPlayerActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belmerix.videoplayer.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideosSearchActivityTest {

    private VideosSearchActivity start(String query) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Going through start means the query travels in the extra that start sets.
        VideosSearchActivity.start(caller, query);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(VideosSearchActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheResultsForTheQuery() throws Exception {
        VideosSearchActivity activity = start("chocolate");
        RecyclerView list = activity.findViewById(R.id.recycler_view);

        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // After the wait the exact count is checked: three stored videos match "chocolate".
        assertEquals(3, list.getAdapter().getItemCount());
        // The action bar subtitle shows the query wrapped in double quotes.
        assertEquals("\"chocolate\"", activity.getSupportActionBar().getSubtitle());
        View row = list.getChildAt(1);
        assertEquals("Chocolate truffles in ten minutes", ((TextView) row.findViewById(R.id.video_title)).getText().toString());
        // This result's row hides its duration view.
        assertEquals(View.GONE, row.findViewById(R.id.video_duration).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.empty_text).getVisibility());
    }

    @Test
    public void emptyQueryClosesTheScreen() {
        VideosSearchActivity activity = start("");

        // With an empty query the activity finishes during setup and shows a toast.
        assertTrue(activity.isFinishing());
        assertEquals("Invalid search query", ShadowToast.getTextOfLatestToast());
        // It returns before its views and its search are set up.
        assertNull(activity.findViewById(R.id.recycler_view));
    }
}
