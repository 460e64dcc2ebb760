/*
 * Builds the default catalogue of feed cards as a list of FeedItemInfo, appending eleven entries.
 * This order is the one FeedSettings uses for any card that has no stored position. Dashboard,
 * news, videos, games, wallpapers, themes and GIFs start enabled, while weather, calendar,
 * horoscope and Spotify start disabled. Request codes run from 700 to 710 in list order. The class
 * is abstract, so the list is only built through a subclass such as ExtraFeedItemList, whose
 * constructor runs after this one has filled it.
 */
package com.belmerix.launcher3.custom.feed;

import com.belmerix.launcher3.custom.feed.adapter.CalendarV2AdapterItem;
import com.belmerix.launcher3.custom.feed.adapter.DashboardAdapterItem;
import com.belmerix.launcher3.custom.feed.adapter.GameAdapterItem;
import com.belmerix.launcher3.custom.feed.adapter.GiphyAdapterItem;
import com.belmerix.launcher3.custom.feed.adapter.NewsAdapterItem;
import com.belmerix.launcher3.custom.feed.adapter.PredictionAdapterItem;
import com.belmerix.launcher3.custom.feed.adapter.SpotifyAdapterItem;
import com.belmerix.launcher3.custom.feed.adapter.ThemesAdapterItem;
import com.belmerix.launcher3.custom.feed.adapter.VideoAdapterItem;
import com.belmerix.launcher3.custom.feed.adapter.WallpapersAdapterItem;
import com.belmerix.launcher3.custom.feed.adapter.WeatherAdapterItem;
import com.belmerix.launcher3.theme.valentine.R;

import java.util.ArrayList;

abstract class DefaultFeedItemList extends ArrayList<FeedItemInfo> {
    DefaultFeedItemList() {
        // Adding at this.size() appends. Each enabled flag here is only a default: FeedSettings
        // replaces it with the stored preference when one exists.
        add(this.size(), new FeedItemInfo(DashboardAdapterItem.class, R.string.dashboard, R.string.dashboard_summary, true, 700,
                new String[0]));
        add(this.size(), new FeedItemInfo(NewsAdapterItem.class, R.string.news_articles, R.string.news_articles_summary, true, 701,
                new String[0]));
        add(this.size(), new FeedItemInfo(VideoAdapterItem.class, R.string.popular_videos, R.string.popular_videos_summary, true, 702,
                new String[0]));
        add(this.size(), new FeedItemInfo(GameAdapterItem.class, R.string.games, R.string.games_summary, true, 703, new String[0]));
        add(this.size(), new FeedItemInfo(WallpapersAdapterItem.class, R.string.wallpapers_title, R.string.wallpapers_summary, true, 704,
                new String[0]));
        add(this.size(), new FeedItemInfo(ThemesAdapterItem.class, R.string.recommended_themes, R.string.themes_summary, true, 705,
                new String[0]));
        add(this.size(), new FeedItemInfo(GiphyAdapterItem.class, R.string.trending_gifs, R.string.trending_gifs_summary, true, 706,
                new String[0]));
        // Holds full Android permission names, which FeedItemInfo.getMissingPermissions checks one
        // by one. The other entries pass an empty array, meaning nothing is required.
        add(this.size(), new FeedItemInfo(WeatherAdapterItem.class, R.string.current_conditions, R.string.current_conditions_summary, false, 707,
                new String[] {"android.permission.ACCESS_FINE_LOCATION"}));
        add(this.size(), new FeedItemInfo(CalendarV2AdapterItem.class, R.string.calendar, R.string.calendar_summary, false, 708,
                new String[] {"android.permission.READ_CALENDAR"}));
        add(this.size(), new FeedItemInfo(PredictionAdapterItem.class, R.string.horoscopes, R.string.horoscopes_summary, false, 709,
                new String[0]));
        add(this.size(), new FeedItemInfo(SpotifyAdapterItem.class, R.string.spotify_controller, R.string.spotify_controller_summary, false, 710,
                new String[0]));
    }
}
