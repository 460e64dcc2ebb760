package com.belmerix.launcher3.custom;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belmerix.launcher3.HubLauncher;
import com.belmerix.launcher3.custom.feed.BaseFeedAdapter;
import com.belmerix.launcher3.custom.feed.FeedItemInfo;
import com.belmerix.launcher3.custom.feed.FeedSettings;
import com.belmerix.launcher3.settings.LauncherPrefs;
import com.belmerix.launcher3.theme.valentine.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.StubApiServer;

/**
 * Opens the home screen with the stand-in API server for the app's servers, and scrolls to its feed page.
 */
public final class FeedTestSupport {

    /** The home screen that the running test opened, destroyed after the test so that its loads end with it. */
    private static ActivityController<HubLauncher> opened;

    private FeedTestSupport() {
    }

    public static FeedSettings settings() {
        return FeedSettings.getInstance(LauncherPrefs.getInstance(RuntimeEnvironment.getApplication()));
    }

    /** Turns the cards on or off as the customize screen stores it. */
    public static void setEnabled(Class<?> itemClass, boolean enabled) {
        for (FeedItemInfo info : settings().getOrderedItems()) {
            if (info.getItemClass() == itemClass) {
                settings().setEnabled(info, enabled);
            }
        }
    }

    /** The home screen, scrolled left to the feed page. */
    public static HubLauncher openFeed() {
        StubApiServer.start();
        LauncherPrefs.getInstance(RuntimeEnvironment.getApplication()).putBoolean("scroll_left_completed", true);
        opened = Robolectric.buildActivity(HubLauncher.class).setup();
        HubLauncher launcher = opened.get();
        launcher.getWorkspace().setCurrentItem(0, false);
        idle();
        return launcher;
    }

    public static void close() {
        if (opened != null) {
            opened.pause().stop().destroy();
            opened = null;
        }
    }

    public static RecyclerView feed(HubLauncher launcher) {
        return launcher.findViewById(R.id.feed_recycler_view);
    }

    public static BaseFeedAdapter adapter(HubLauncher launcher) {
        return (BaseFeedAdapter) feed(launcher).getAdapter();
    }

    /** The card of that view type, scrolled into view once the feed has laid it out. */
    public static View card(HubLauncher launcher, int viewType) {
        RecyclerView feed = feed(launcher);
        BaseFeedAdapter adapter = adapter(launcher);
        int position = adapter.indexOf(adapter.getItemByType(viewType));
        for (int frame = 0; frame < 50; frame++) {
            feed.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            RecyclerView.ViewHolder holder = feed.findViewHolderForAdapterPosition(position);
            if (holder != null) {
                return holder.itemView;
            }
        }
        throw new AssertionError("card " + viewType + " at " + position + " of " + adapter.getItemCount()
                + " not laid out; feed " + feed.getHeight() + "px high with " + feed.getChildCount() + " rows");
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
