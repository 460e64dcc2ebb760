/*
 * Changes the stored card settings, opens the home screen on its feed page, and compares the
 * adapter's view type at each position with the expected order.
 */
package com.belmerix.launcher3.custom;

import static com.belmerix.launcher3.custom.FeedTestSupport.adapter;
import static com.belmerix.launcher3.custom.FeedTestSupport.openFeed;
import static com.belmerix.launcher3.custom.FeedTestSupport.setEnabled;
import static com.belmerix.launcher3.custom.FeedTestSupport.settings;
import static org.junit.Assert.assertEquals;

import com.belmerix.launcher3.HubLauncher;
import com.belmerix.launcher3.custom.feed.BaseFeedAdapter;
import com.belmerix.launcher3.custom.feed.FeedItemInfo;
import com.belmerix.launcher3.custom.feed.adapter.GameAdapterItem;
import com.belmerix.launcher3.custom.feed.adapter.VideoAdapterItem;
import com.belmerix.launcher3.custom.feed.adapter.WeatherAdapterItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The fixed 360x640dp screen gives the feed the same size on every run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class FeedPageTest {

    @Test
    public void showsTheEnabledCardsInTheirStoredOrderWithCustomizeLast() {
        // Turning videos off drops that card from the list entirely rather than moving it, and
        // turning weather on adds it near the end.
        setEnabled(VideoAdapterItem.class, false);
        setEnabled(WeatherAdapterItem.class, true);
        for (FeedItemInfo info : settings().getOrderedItems()) {
            // Storing the games card at position 0 moves it ahead of the dashboard, which is why
            // 10 leads the expected list.
            if (info.getItemClass() == GameAdapterItem.class) {
                settings().setPosition(info, 0);
            }
        }

        HubLauncher launcher = openFeed();

        BaseFeedAdapter adapter = adapter(launcher);
        List<Integer> types = new ArrayList<>();
        // getItemCount also counts the customize card, the trailing 0, as well as the content
        // cards.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            types.add(adapter.getItemViewType(i));
        }
        // games first, then the default order without videos: dashboard, news, lucky numbers, magic ball,
        // wallpapers, themes, gifs, weather; customize last
        assertEquals(Arrays.asList(10, 6, 11, 101, 102, 8, 7, 9, 2, 0), types);
    }
}
