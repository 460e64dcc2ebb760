/*
 * Supplies a RecyclerView with the launcher feed's cards. The list holds one AdapterItem for each
 * entry that FeedSettings marks enabled, in its stored order, followed by a customize card.
 * buildList assembles that list, reusing an item already present for a class and creating missing
 * ones by reflection. refresh reruns buildList and tells the view that the whole set changed. Each
 * item's integer type picks the layout and holder in createFeedViewHolder. bindViewHolder then
 * matches on the item's class and passes the holder its data, the item's listener and the accent
 * colour. Holders are unbound when the view recycles them, and subclasses may extend both creation
 * and binding.
 */
package com.belmerix.launcher3.custom.feed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.spotify.android.appremote.api.SpotifyAppRemote;
import com.belmerix.launcher3.api.gifs.GifItem;
import com.belmerix.launcher3.api.horoscope.SunSignPrediction;
import com.belmerix.launcher3.api.news.model.FeedItem;
import com.belmerix.launcher3.api.theme.model.RecommendedTheme;
import com.belmerix.launcher3.custom.FeedActionListener;
import com.belmerix.launcher3.custom.feed.adapter.CalendarV2AdapterItem;
import com.belmerix.launcher3.custom.feed.adapter.CalendarViewHolder;
import com.belmerix.launcher3.custom.feed.adapter.CustomizeAdapterItem;
import com.belmerix.launcher3.custom.feed.adapter.CustomizeViewHolder;
import com.belmerix.launcher3.custom.feed.adapter.DashboardAdapterItem;
import com.belmerix.launcher3.custom.feed.adapter.DashboardViewHolder;
import com.belmerix.launcher3.custom.feed.adapter.GameAdapterItem;
import com.belmerix.launcher3.custom.feed.adapter.GameViewHolder;
import com.belmerix.launcher3.custom.feed.adapter.GiphyAdapterItem;
import com.belmerix.launcher3.custom.feed.adapter.GiphyFeedViewHolder;
import com.belmerix.launcher3.custom.feed.adapter.HoroscopeViewHolder;
import com.belmerix.launcher3.custom.feed.adapter.NewsAdapterItem;
import com.belmerix.launcher3.custom.feed.adapter.NewsViewHolder;
import com.belmerix.launcher3.custom.feed.adapter.PredictionAdapterItem;
import com.belmerix.launcher3.custom.feed.adapter.SpotifyAdapterItem;
import com.belmerix.launcher3.custom.feed.adapter.SpotifyViewHolder;
import com.belmerix.launcher3.custom.feed.adapter.ThemesAdapterItem;
import com.belmerix.launcher3.custom.feed.adapter.ThemesFeedViewHolder;
import com.belmerix.launcher3.custom.feed.adapter.VideoAdapterItem;
import com.belmerix.launcher3.custom.feed.adapter.VideosFeedViewHolder;
import com.belmerix.launcher3.custom.feed.adapter.WallpapersAdapterItem;
import com.belmerix.launcher3.custom.feed.adapter.WallpapersFeedViewHolder;
import com.belmerix.launcher3.custom.feed.adapter.WeatherAdapterItem;
import com.belmerix.launcher3.custom.feed.adapter.WeatherCardHolder;
import com.belmerix.launcher3.custom.feed.model.CalendarEvent;
import com.belmerix.launcher3.games.GameResponse;
import com.belmerix.launcher3.personalize.wallpapers.model.Collection;
import com.belmerix.launcher3.settings.LauncherPrefs;
import com.belmerix.launcher3.theme.valentine.R;
import com.belmerix.videoplayer.lib.model.Video;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseFeedAdapter extends RecyclerView.Adapter {
    /**
     * Rows in display order, where a row's index is its adapter position. After buildList the last
     * entry is always a CustomizeAdapterItem.
     */
    protected final List<AdapterItem> items = new ArrayList<>();

    /**
     * Comes from FeedSettings.getInstance, which keeps a single object, so the LauncherPrefs
     * passed by the first caller are the ones used from then on.
     */
    protected final FeedSettings settings;

    protected final LayoutInflater inflater;

    protected int pageIndex;

    /** The cards' accent colour, which every holder takes for its title and buttons. */
    protected final int tint;

    /**
     * Base of every row model. type is the view type reported by getItemViewType and must be one
     * that createFeedViewHolder handles, or holder creation throws. host is the listener handed to
     * the holder on every bind.
     */
    public abstract static class AdapterItem {
        private final int type;
        private final FeedActionListener host;

        public AdapterItem(FeedActionListener host, int type) {
            this.host = host;
            this.type = type;
        }

        public FeedActionListener getHost() {
            return host;
        }
    }

    /**
     * Holder type for every row. unbind is called from onViewRecycled before the holder is reused
     * for another position.
     */
    public abstract static class FeedViewHolder extends RecyclerView.ViewHolder {
        public FeedViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void unbind();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createFeedViewHolder, and any override of it, returns
        // FeedViewHolder subclasses.
        bindViewHolder((FeedViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Routes through createFeedViewHolder so that a subclass can add its own view types and
        // fall back to the switch here for the rest.
        return createFeedViewHolder(parent, viewType);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // Lets the holder release what its bind call attached before RecyclerView gives it another
        // row.
        recycleViewHolder((FeedViewHolder) holder);
    }

    /**
     * settings must be assigned before buildList, which reads the ordered entries from it. The
     * list is therefore filled before the constructor returns. No notify call is needed because no
     * observer can be registered on an adapter that is still being built.
     */
    public BaseFeedAdapter(Context context, FeedActionListener host) {
        inflater = LayoutInflater.from(context);
        tint = ContextCompat.getColor(context, R.color.feed_card_tint);

        settings = FeedSettings.getInstance(LauncherPrefs.getInstance(context));

        buildList(host);
    }

    @NonNull
    public FeedViewHolder createFeedViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Maps each view type number to a layout and holder class. The numbers must agree with the
        // type each AdapterItem subclass passes to its constructor. For example, a row whose item
        // reports 4 gets a SpotifyViewHolder, and bindViewHolder later casts it back by the item's
        // class.
        switch (viewType) {
            case 0:
                return new CustomizeViewHolder(inflater.inflate(R.layout.cc_item_customize, parent, false));
            case 1:
                return new CalendarViewHolder(inflater.inflate(R.layout.cc_item_calendar_v2, parent, false));
            case 2:
                return new WeatherCardHolder(inflater.inflate(R.layout.cc_item_weather, parent, false));
            case 3:
                return new VideosFeedViewHolder(inflater.inflate(R.layout.cc_item_videos, parent, false));
            case 4:
                return new SpotifyViewHolder(inflater.inflate(R.layout.cc_item_spotify, parent, false));
            case 5:
                return new HoroscopeViewHolder(inflater.inflate(R.layout.cc_item_prediction, parent, false));
            case 6:
                return new DashboardViewHolder(inflater.inflate(R.layout.cc_item_dashboard, parent, false));
            case 7:
                return new ThemesFeedViewHolder(inflater.inflate(R.layout.cc_item_themes, parent, false));
            case 8:
                return new WallpapersFeedViewHolder(inflater.inflate(R.layout.cc_item_wallpapers, parent, false));
            case 9:
                return new GiphyFeedViewHolder(inflater.inflate(R.layout.cc_item_giphy, parent, false));
            case 10:
                return new GameViewHolder(inflater.inflate(R.layout.cc_item_games, parent, false));
            case 11:
                return new NewsViewHolder(inflater.inflate(R.layout.cc_item_news, parent, false));
            default:
                // Reached for any type outside 0 to 11, including types added by a subclass that
                // does not handle them in its own override first.
                throw new IllegalArgumentException("Unrecognized view type");
        }
    }

    /**
     * Each branch casts the holder to the one created for that row's view type, so a mismatch
     * throws ClassCastException. Items of a class not listed here are left unbound. Every holder
     * also receives the accent colour.
     */
    public void bindViewHolder(@NonNull FeedViewHolder holder, int position) {
        // position comes from RecyclerView and stays below items.size(), because getItemCount
        // reports that size.
        AdapterItem item = items.get(position);

        if (item instanceof VideoAdapterItem) {
            VideosFeedViewHolder videoHolder = (VideosFeedViewHolder) holder;

            List<Video> videos = ((VideoAdapterItem) item).getVideos();

            videoHolder.bind(item.getHost(), videos, tint);
        } else if (item instanceof SpotifyAdapterItem) {
            SpotifyViewHolder spotifyHolder = (SpotifyViewHolder) holder;

            SpotifyAppRemote spotify = ((SpotifyAdapterItem) item).getSpotifyAppRemote();
            int state = ((SpotifyAdapterItem) item).getState();

            // The Spotify remote and the state value are read from the item on every bind, so the
            // holder shows whatever the item holds at that moment.
            spotifyHolder.bind(item.getHost(), spotify, state, tint);
        } else if (item instanceof WeatherAdapterItem) {
            WeatherCardHolder weatherHolder = (WeatherCardHolder) holder;

            net.aksingh.owmjapis.model.CurrentWeather current = ((WeatherAdapterItem) item).getCurrentWeather();
            net.aksingh.owmjapis.model.DailyWeatherForecast daily = ((WeatherAdapterItem) item).getDailyWeather();

            weatherHolder.bind(item.getHost(), current, daily, tint);
        } else if (item instanceof CalendarV2AdapterItem) {
            CalendarViewHolder calendarHolder = (CalendarViewHolder) holder;

            Calendar date = ((CalendarV2AdapterItem) item).getCalendar();
            List<CalendarEvent> events = ((CalendarV2AdapterItem) item).getEvents();

            calendarHolder.bindTo(item.getHost(), date, events, tint);
        } else if (item instanceof PredictionAdapterItem) {
            HoroscopeViewHolder horoscopeHolder = (HoroscopeViewHolder) holder;

            SunSignPrediction prediction = ((PredictionAdapterItem) item).getPrediction();

            horoscopeHolder.bind(item.getHost(), prediction, tint);
        } else if (item instanceof DashboardAdapterItem) {
            DashboardViewHolder dashboardHolder = (DashboardViewHolder) holder;

            // Dashboard and customize cards carry no data of their own. They get only the listener
            // and the colour.
            dashboardHolder.bindTo(item.getHost(), tint);
        } else if (item instanceof ThemesAdapterItem) {
            ThemesFeedViewHolder themesHolder = (ThemesFeedViewHolder) holder;

            List<RecommendedTheme> themes = ((ThemesAdapterItem) item).getThemes();

            themesHolder.bind(item.getHost(), themes, tint);
        } else if (item instanceof WallpapersAdapterItem) {
            WallpapersFeedViewHolder wallpapersHolder = (WallpapersFeedViewHolder) holder;

            List<Collection> collections = ((WallpapersAdapterItem) item).getCollections();

            wallpapersHolder.bind(item.getHost(), collections, tint);
        } else if (item instanceof GiphyAdapterItem) {
            GiphyFeedViewHolder giphyHolder = (GiphyFeedViewHolder) holder;

            List<GifItem> mediaList = ((GiphyAdapterItem) item).getMediaList();

            giphyHolder.bind(item.getHost(), mediaList, tint);
        } else if (item instanceof GameAdapterItem) {
            GameViewHolder gameHolder = (GameViewHolder) holder;

            List<GameResponse.Game> games = ((GameAdapterItem) item).getGames();

            gameHolder.bindTo(item.getHost(), games, tint);
        } else if (item instanceof NewsAdapterItem) {
            NewsViewHolder newsHolder = (NewsViewHolder) holder;

            List<FeedItem> feedItems = ((NewsAdapterItem) item).getFeedItems();

            newsHolder.bind(item.getHost(), feedItems, tint);
        } else if (item instanceof CustomizeAdapterItem) {
            CustomizeViewHolder customizeHolder = (CustomizeViewHolder) holder;

            customizeHolder.bindTo(item.getHost(), tint);
        }
    }

    public void recycleViewHolder(@NonNull FeedViewHolder holder) {
        holder.unbind();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Reads the type from the current list. After buildList replaces rows, the view has to be
        // notified before positions and types line up with what is on screen again.
        return items.get(position).type;
    }

    /**
     * Scans the list in order and returns the first row with that type. Returns null when none is
     * present, for example when the card is disabled in settings.
     */
    public AdapterItem getItemByType(int viewType) {
        for (AdapterItem item : items) {
            if (item.type == viewType) {
                return item;
            }
        }

        return null;
    }

    public boolean hasItemOfType(int viewType) {
        for (AdapterItem item : items) {
            if (item.type == viewType) {
                return true;
            }
        }

        return false;
    }

    public int indexOf(AdapterItem item) {
        for (int i=0; i<items.size(); i++) {
            // Uses equals, which is reference identity unless an item class overrides it. Returns
            // -1 when the item is not in the list.
            if (items.get(i).equals(item)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Keeps the page index and rebinds every row.
     */
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;

        notifyDataSetChanged();
    }

    @SuppressLint("UseSparseArrays")
    protected void buildList(FeedActionListener host) {
        // Indexes the current rows by class, so a card that stays enabled keeps the same item
        // object, with whatever state it carries, across rebuilds.
        Map<Class, AdapterItem> existingItems = new HashMap<>();

        for (AdapterItem item : items) {
            existingItems.put(item.getClass(), item);
        }

        // Cleared before refilling. Callers must notify the view afterwards, as refresh does.
        items.clear();

        // FeedSettings puts entries with a stored position first, in position order. Unplaced
        // entries follow in default list order.
        List<FeedItemInfo> infoList = settings.getOrderedItems();

        for (int i=0; i<infoList.size(); i++) {
            FeedItemInfo info = infoList.get(i);

            if (! info.isEnabled()) {
                continue ;
            }

            Class<? extends AdapterItem> clazz = info.getItemClass();
            // Uses remove rather than get, so whatever is left in the map after the loop is
            // exactly the set of items no longer shown.
            AdapterItem item = existingItems.remove(clazz);
            if (item == null) {
                try {
                    // A new item needs a public constructor that takes a FeedActionListener. If it
                    // has none, or construction fails, the exception is logged and that card is
                    // left out while the rest of the list is still built.
                    item = clazz.getConstructor(FeedActionListener.class).newInstance(host);
                } catch (Exception e) {
                    timber.log.Timber.e("buildList: error instantiating feed item, %s", e.getMessage());
                }
            }

            if (item != null) {
                items.add(item);
            }
        }

        // Of the dropped items, only a Spotify one gets cleanup: its app remote is disconnected. A
        // failure here is logged and does not stop the rebuild.
        if (! existingItems.isEmpty()) {
            if (existingItems.containsKey(SpotifyAdapterItem.class)) {
                try {
                    SpotifyAppRemote.disconnect(((SpotifyAdapterItem) existingItems.get(SpotifyAdapterItem.class)).getSpotifyAppRemote());
                    timber.log.Timber.d("buildList: successfully disconnected from spotify");
                } catch (Exception e) {
                    timber.log.Timber.e("buildList: error disconnecting from spotify, %s", e.getMessage());
                }
            }
        }

        // Created fresh on each build and always placed last. The previous customize item ends up
        // among the dropped items, because no settings entry names its class.
        items.add(new CustomizeAdapterItem(host));
    }

    /**
     * Rebuilds the feed items
     */
    public void refresh(FeedActionListener host) {
        buildList(host);

        // The list was refilled in place, so the whole data set is reported as changed rather than
        // as individual inserts, removals or moves.
        notifyDataSetChanged();
    }
}
