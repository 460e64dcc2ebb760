/*
 * Checks VideoPlayerActivity in Robolectric against the HTTP server named by the videos.base.url
 * property. Each test fetches one video's JSON from the info endpoint with OkHttp and turns it
 * into a Video with Gson. It then opens the player through VideoPlayerActivity.start and builds
 * the activity from the intent that start produced. Loads that arrive later are awaited with
 * waitFor, which pumps the main looper. Tests that look only at the player swap RxJava's io
 * scheduler for a TestScheduler that is never advanced, and tearDown undoes that. waitFor is
 * package-visible and static so the list and search tests reuse it.
 */
package com.belmerix.videoplayer.lib.ui;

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
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import server.StubApiServer;

import java.io.IOException;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    @After
    public void tearDown() {
        // Some tests install a TestScheduler as the io scheduler and never advance it, so their
        // requests never run; resetting here gives the next test the normal schedulers back.
        RxJavaPlugins.reset();
    }

    /** A video of the stand-in server, as the videos API's info call gives it. */
    private static JsonObject video(String id, String provider) throws IOException {
        // The path is appended straight onto the property's value, so that value must end with a
        // slash.
        String info = System.getProperty("videos.base.url") + "api/v2/videos/info?id=" + id + "&provider=" + provider;
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(info).build()).execute()) {
            // The info response wraps the video in a "video" member and only that object is
            // returned; try-with-resources closes the response once its body has been read.
            return new JsonParser().parse(response.body().string()).getAsJsonObject().getAsJsonObject("video");
        }
    }

    /** Opens the video the way the videos feed card does. */
    private VideoPlayerActivity play(JsonObject video) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Going through start instead of building an intent by hand means the test covers the
        // extras start puts in; the caller's shadow then hands back that intent as its next
        // started activity.
        VideoPlayerActivity.start(caller, new Gson().fromJson(video, Video.class));
        Intent intent = shadowOf(caller).getNextStartedActivity();
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        // Idling runs the work the activity posted, such as committing the player fragment, so
        // player() can find it as soon as play returns.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private Fragment player(VideoPlayerActivity activity) {
        // The player is whatever fragment sits in video_container; its class depends on the
        // video's provider.
        return activity.getSupportFragmentManager().findFragmentById(R.id.video_container);
    }

    private String text(VideoPlayerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheInfoAndPlaysARelatedVideoOnTap() throws Exception {
        VideoPlayerActivity activity = play(video("yt101", "youtube"));

        RecyclerView related = activity.findViewById(R.id.recycler_view);
        // The info and the related list arrive separately, so the wait covers both before anything
        // is asserted.
        waitFor(() -> related.getAdapter().getItemCount() > 0 && !text(activity, R.id.video_title).isEmpty());
        assertEquals("Easy chocolate cake for two", text(activity, R.id.video_title));
        assertEquals("Kitchen Table", text(activity, R.id.video_channel));
        assertEquals("184K views", text(activity, R.id.video_extra));
        // Of the other YouTube videos, only one shares a word of the title.
        assertEquals(1, related.getAdapter().getItemCount());

        // A tap on the related video plays it, with its own info.
        related.getChildAt(0).performClick();
        // The tap swaps the shown video, and waiting on the new title makes sure the tapped
        // video's info has loaded before the checks.
        waitFor(() -> text(activity, R.id.video_title).startsWith("Chocolate truffles"));
        // For a "youtube" video the player's view is a TextView with a fixed prefix and the cued
        // id, so yt103 here shows that the player changed along with the info.
        assertEquals("\u25B6 yt103", ((TextView) player(activity).getView()).getText().toString());
        assertEquals("Chocolate truffles in ten minutes", text(activity, R.id.video_title));
    }

    @Test
    public void overflowOpensThePublicLinkAndShares() throws Exception {
        VideoPlayerActivity activity = play(video("vm201", "vimeo"));
        // The menu is used only once the video's info has arrived.
        waitFor(() -> !text(activity, R.id.video_title).isEmpty());

        // Vimeo's API URL becomes its public page.
        menuItem(activity, R.id.item_open_link).invoke();
        // getNextStartedActivity removes the intent it returns, so the share intent read below
        // cannot be this view intent.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://vimeo.example/vm201", view.getDataString());

        menuItem(activity, R.id.item_share).invoke();
        // Share starts a chooser, and the send intent is read from the chooser's EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Morning light over the lake", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("https://vimeo.example/vm201", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Opens the overflow menu and finds the item in the popup that it shows. */
    private MenuItemImpl menuItem(VideoPlayerActivity activity, int id) {
        // The click shows the popup, and idling lets it be added to the window manager.
        activity.findViewById(R.id.video_overflow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        // The popup is the most recently added window, so only the last view in the list is
        // searched for its ListView.
        ListView list = find(windows.get(windows.size() - 1), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            MenuItemImpl item = (MenuItemImpl) list.getAdapter().getItem(i);
            if (item.getItemId() == id) return item;
        }
        // Reached only when the popup lists no item with this id.
        throw new AssertionError("no menu item " + id);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // A depth-first search that checks the root itself first and returns the first view of the
        // type it meets, or null when there is none.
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
        // The info and related requests are held back: this test looks only at the players.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> new TestScheduler());

        // YouTube: the stand-in player cues the id taken from the page URL.
        VideoPlayerActivity youtube = play(video("yt101", "youtube"));
        assertTrue(player(youtube) instanceof VideoPlayerYouTubeFragment);
        assertEquals("\u25B6 yt101", ((TextView) player(youtube).getView()).getText().toString());

        // Vimeo: Jiaozi is set up with the 720p stream that the loader resolves from the page URL.
        VideoPlayerActivity vimeo = play(video("vm202", "vimeo"));
        // The test is in the fragment's package, so it reads mVideoView directly.
        JzvdStd jzvd = ((VideoPlayerVimeoFragment) player(vimeo)).mVideoView;
        // The data source is set only once the stream has been resolved, which can be after play
        // returns.
        waitFor(() -> jzvd.jzDataSource != null);
        // The expected stream URL is built on the base that StubApiServer.start() returns.
        assertEquals(StubApiServer.start() + "media/vm202-720p.mp4", jzvd.jzDataSource.getCurrentUrl());

        // Twitch: the page loads in the WebView.
        JsonObject page = video("tw301", "twitch");
        VideoPlayerActivity twitch = play(page);
        WebView web = player(twitch).getView().findViewById(R.id.video_view);
        // The WebView is expected to load the page URL from the info response exactly as given.
        assertEquals(page.get("url").getAsString(), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void unknownProviderClosesThePlayer() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> new TestScheduler());
        JsonObject video = video("yt101", "youtube");
        // Only the provider of a valid video is changed, so the unknown provider is the one reason
        // the player can close.
        video.addProperty("provider", "dailyclips");

        VideoPlayerActivity activity = play(video);

        assertTrue(activity.isFinishing());
        assertEquals("This video cannot be played", ShadowToast.getTextOfLatestToast());
    }

    /** Runs the main looper until the condition holds, for at most 5 seconds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 seconds. The condition is checked before each
        // round, so one that already holds costs no sleep. A timeout does not fail here; the
        // assertions that follow report it.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last idle runs any work posted by the step that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
