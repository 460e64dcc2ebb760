package com.belmerix.videoplayer.lib.ui;

import static com.belmerix.videoplayer.lib.ui.VideoServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.view.menu.MenuItemImpl;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jzvd.JzvdStd;

import com.belmerix.videoplayer.lib.R;
import com.belmerix.videoplayer.lib.model.Video;
import com.google.gson.Gson;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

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

    /** Opens the video the way the videos feed card does. */
    private VideoPlayerActivity play(int video) throws InterruptedException {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        VideoPlayerActivity.start(caller, new Gson().fromJson(videos.video(video), Video.class));
        Intent intent = shadowOf(caller).getNextStartedActivity();
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private Fragment player(VideoPlayerActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.video_container);
    }

    private String text(VideoPlayerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheInfoAndPlaysARelatedVideoOnTap() throws Exception {
        VideoPlayerActivity activity = play(0);

        RecyclerView related = activity.findViewById(R.id.recycler_view);
        waitFor(() -> related.getAdapter().getItemCount() > 0 && !text(activity, R.id.video_title).isEmpty());
        assertEquals("Chocolate cake for two", text(activity, R.id.video_title));
        assertEquals("Kitchen Table", text(activity, R.id.video_channel));
        assertEquals("184K views", text(activity, R.id.video_extra));
        assertEquals(1, related.getAdapter().getItemCount());

        // A tap on the related video plays it, with its own info.
        related.getChildAt(0).performClick();
        waitFor(() -> text(activity, R.id.video_title).startsWith("Chocolate truffles"));
        assertTrue(player(activity) instanceof VideoPlayerVimeoFragment);
        assertEquals("Chocolate truffles in ten minutes", text(activity, R.id.video_title));
    }

    @Test
    public void overflowOpensThePublicLinkAndShares() throws Exception {
        VideoPlayerActivity activity = play(2);
        waitFor(() -> !text(activity, R.id.video_title).isEmpty());

        // Vimeo's API URL becomes its public page.
        menuItem(activity, R.id.item_open_link).invoke();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://vimeo.example/vm1", view.getDataString());

        menuItem(activity, R.id.item_share).invoke();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Chocolate truffles in ten minutes", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("https://vimeo.example/vm1", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Opens the overflow menu and finds the item in the popup that it shows. */
    private MenuItemImpl menuItem(VideoPlayerActivity activity, int id) {
        activity.findViewById(R.id.video_overflow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        ListView list = find(windows.get(windows.size() - 1), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            MenuItemImpl item = (MenuItemImpl) list.getAdapter().getItem(i);
            if (item.getItemId() == id) return item;
        }
        throw new AssertionError("no menu item " + id);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void eachProviderPlaysInItsOwnPlayer() throws Exception {
        // The info and related requests are held back: no request leaves for the API's host.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> new TestScheduler());

        // YouTube: the stand-in player cues the id taken from the page URL.
        VideoPlayerActivity youtube = play(0);
        assertTrue(player(youtube) instanceof VideoPlayerYouTubeFragment);
        assertEquals("\u25B6 yt1", ((TextView) player(youtube).getView()).getText().toString());

        // Vimeo: Jiaozi is set up with the 720p stream that the loader resolves through the server.
        VideoPlayerActivity vimeo = play(3);
        JzvdStd jzvd = ((VideoPlayerVimeoFragment) player(vimeo)).mVideoView;
        waitFor(() -> jzvd.jzDataSource != null);
        assertEquals(videos.server.url("/media/720.mp4").toString(), jzvd.jzDataSource.getCurrentUrl());
        String streams;
        do {
            streams = videos.server.takeRequest().getPath();
        } while (!streams.startsWith("/api/v2/videos/streams"));
        assertEquals("/api/v2/videos/streams?url=https%3A%2F%2Fapi.vimeo.example%2Fvideos%2Fvm2", streams);

        // Twitch: the page loads in the WebView.
        VideoPlayerActivity twitch = play(4);
        WebView web = player(twitch).getView().findViewById(R.id.video_view);
        assertEquals(videos.video(4).get("url").getAsString(), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void unknownProviderClosesThePlayer() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> new TestScheduler());
        videos.video(0).addProperty("provider", "dailyclips");

        VideoPlayerActivity activity = play(0);

        assertTrue(activity.isFinishing());
        assertEquals("This video cannot be played", ShadowToast.getTextOfLatestToast());
    }
}
