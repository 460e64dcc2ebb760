/*
 * Adds lucky numbers and magic ball entries to the default card list, both enabled by default.
 */
package com.belmerix.launcher3.custom.feed;

import com.belmerix.launcher3.custom.feed.adapter.LuckyNumbersAdapterItem;
import com.belmerix.launcher3.custom.feed.adapter.MagicBallAdapterItem;
import com.belmerix.launcher3.theme.valentine.R;

class ExtraFeedItemList extends DefaultFeedItemList {
    ExtraFeedItemList() {
        // Runs after the base constructor has added eleven entries, so the index is min(3, 11) =
        // 3, placing lucky numbers just before games.
        add(Math.min(3, this.size()), new FeedItemInfo(LuckyNumbersAdapterItem.class, R.string.lucky_numbers, R.string.lucky_numbers_summary, true, 800, new String[0]));
        // The list now has 12 entries, so the index is 5. The order becomes dashboard, news,
        // videos, lucky numbers, games, then magic ball before wallpapers.
        add(Math.min(5, this.size()), new FeedItemInfo(MagicBallAdapterItem.class, R.string.magic_ball, R.string.magic_ball_summary, true, 801, new String[0]));
    }
}
