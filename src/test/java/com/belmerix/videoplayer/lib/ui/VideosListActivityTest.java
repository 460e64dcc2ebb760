package com.belmerix.videoplayer.lib.ui;

import static com.belmerix.videoplayer.lib.ui.VideoServer.waitFor;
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

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideosListActivityTest {

    private VideoServer videos;

    @Before
    public void setUp() throws Exception {
        videos = new VideoServer();
    }

    @After
    public void tearDown() throws Exception {
        RxJavaPlugins.reset();
        videos.stop();
    }

    private VideosListActivity start() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        VideosListActivity.start(caller);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(VideosListActivity.class, intent).setup().get();
    }

    @Test
    public void showsTrendingVideosPageByPageAndRefreshes() throws Exception {
        VideosListActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.recycler_view);

        // The first page has 4 of the 6 videos; the endless scroll asks for the second.
        waitFor(() -> list.getAdapter().getItemCount() == 6);
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
        View row = list.getChildAt(0);
        assertEquals("Chocolate cake for two", ((TextView) row.findViewById(R.id.video_title)).getText().toString());
        assertEquals("Kitchen Table", ((TextView) row.findViewById(R.id.video_channel)).getText().toString());
        assertEquals("184K views", ((TextView) row.findViewById(R.id.video_extra)).getText().toString());
        assertEquals("6:52", ((TextView) row.findViewById(R.id.video_duration)).getText().toString());

        // Pull to refresh starts again from page 1.
        SwipeRefreshLayout refresh = activity.findViewById(R.id.refresh_layout);
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        assertEquals(0, list.getAdapter().getItemCount());
        waitFor(() -> list.getAdapter().getItemCount() == 6);
        assertEquals(6, list.getAdapter().getItemCount());

        List<String> pages = new ArrayList<>();
        for (RecordedRequest r; (r = videos.server.takeRequest(0, java.util.concurrent.TimeUnit.SECONDS)) != null; ) {
            if (r.getPath().startsWith("/api/v2/videos/trending")) pages.add(r.getRequestUrl().queryParameter("page"));
        }
        assertEquals(java.util.Arrays.asList("1", "2", "1", "2"), pages);
    }

    @Test
    public void searchBoxOpensTheSearchForItsTrimmedText() {
        // No list request leaves this test: the io scheduler holds the work.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> new TestScheduler());
        VideosListActivity activity = start();
        EditText search = activity.findViewById(R.id.search_text);
        View submit = activity.findViewById(R.id.search_submit);

        search.setText("cakes");
        search.getText().delete(4, 5);
        assertTrue(submit.isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_reset).getVisibility());

        search.setText("  cake ");
        submit.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideosSearchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("cake", next.getStringExtra("query"));
        assertEquals("", search.getText().toString());
        assertFalse(submit.isEnabled());

        search.setText("   ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
