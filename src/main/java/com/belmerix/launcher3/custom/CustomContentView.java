/*
 * Builds the feed page as a RecyclerView whose cards live in ExtendedFeedAdapter and are looked up
 * by view type. loadFeed starts one loader per card. Each loader finds its card, fetches off the
 * main thread through load or a LiveData observer, stores the result on the card and redraws only
 * that row. FeedActionHandler receives the page's visibility changes and answers the permission
 * checks. All Rx subscriptions are held in one CompositeDisposable, which is cleared when the view
 * leaves the window.
 */
package com.belmerix.launcher3.custom;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.android.launcher3.util.PackageUtils;
import com.belmerix.launcher3.HubLauncherApplication;
import com.belmerix.launcher3.api.LauncherApi;
import com.belmerix.launcher3.api.theme.ThemeRepository;
import com.belmerix.launcher3.api.weather.WeatherRepository;
import com.belmerix.launcher3.api.weather.model.OpenWeatherMapResponse;
import com.belmerix.launcher3.custom.feed.BaseFeedAdapter;
import com.belmerix.launcher3.custom.feed.ExtendedFeedAdapter;
import com.belmerix.launcher3.custom.feed.adapter.CalendarV2AdapterItem;
import com.belmerix.launcher3.custom.feed.adapter.GameAdapterItem;
import com.belmerix.launcher3.custom.feed.adapter.GiphyAdapterItem;
import com.belmerix.launcher3.custom.feed.adapter.NewsAdapterItem;
import com.belmerix.launcher3.custom.feed.adapter.PredictionAdapterItem;
import com.belmerix.launcher3.custom.feed.adapter.SpotifyAdapterItem;
import com.belmerix.launcher3.custom.feed.adapter.ThemesAdapterItem;
import com.belmerix.launcher3.custom.feed.adapter.VideoAdapterItem;
import com.belmerix.launcher3.custom.feed.adapter.WallpapersAdapterItem;
import com.belmerix.launcher3.custom.feed.adapter.WeatherAdapterItem;
import com.belmerix.launcher3.custom.feed.model.CalendarEvent;
import com.belmerix.launcher3.games.GameResponse;
import com.belmerix.launcher3.personalize.wallpapers.WallpapersViewModel;
import com.belmerix.launcher3.theme.valentine.R;
import com.belmerix.utilities.network.NetworkUtils;
import com.belmerix.videoplayer.lib.api.VideosApi;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.gson.Gson;
import com.spotify.android.appremote.api.ConnectionParams;
import com.spotify.android.appremote.api.Connector;
import com.spotify.android.appremote.api.SpotifyAppRemote;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import net.aksingh.owmjapis.core.OWM;
import net.aksingh.owmjapis.model.CurrentWeather;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The launcher's feed page, left of the home page: the enabled cards in their configured order, then the
 * customize row. The cards' data is loaded the first time the page is shown, and again after the feed is
 * customized; the cards that need the network show their offline state while there is none.
 */
public class CustomContentView extends AdCardView {

    /**
     * Shared with the adapter, so card buttons and this view go through the same handler. It also
     * answers whether location and calendar permission are granted.
     */
    private final FeedActionHandler actionHandler;
    private final ExtendedFeedAdapter adapter;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * False until the page is first shown. It makes the first onVisibilityChanged load the feed
     * and makes later calls skip it.
     */
    private boolean loaded;

    public CustomContentView(Context context) {
        this(context, null);
    }

    public CustomContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.custom_content_view, this);
        actionHandler = new FeedActionHandler(this);
        adapter = new ExtendedFeedAdapter(context, actionHandler);
        RecyclerView recyclerView = findViewById(R.id.feed_recycler_view);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        actionHandler.onVisibilityChanged(visible);
        // Set before loading, so another visibility event that arrives while loads run does not
        // start them again.
        if (!loaded) {
            loaded = true;
            loadFeed();
        }
    }

    @Override
    public void onHidden() {
        super.onHidden();
        actionHandler.onHidden();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Disposes running loads so their results are not delivered to the cards of a detached
        // view. clear, unlike dispose, keeps the container usable if the view is attached again.
        disposables.clear();
        super.onDetachedFromWindow();
    }

    /**
     * The customize screen answers RESULT_OK when the cards or their order changed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or a cancelled screen, leaves the feed as it is. adapter.refresh
        // runs before loadFeed, so the loaders look up cards in the refreshed adapter.
        if (requestCode == 777 && resultCode == Activity.RESULT_OK) {
            adapter.refresh(actionHandler);
            loadFeed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults, which the platform gives when the request is interrupted, counts
        // as a refusal and loads nothing.
        if (requestCode == 2314 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showWeather();
        }
    }

    private void loadFeed() {
        // The calendar and Spotify cards read only data on the device, so they load with or
        // without a network.
        loadCalendarEvents(Calendar.getInstance());
        loadSpotify(false);
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            showWeather();
            loadSunSignPrediction();
            showSports();
            showVideos();
            showSearch();
            loadGiphy();
            loadThemes();
            loadWallpapers();
        } else {
            // Without a network no request is made. Redrawing every row lets the network cards
            // show their offline state.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Unchecked: the caller's variable type picks T. Asking for a view type whose item is of
     * another class throws ClassCastException at the caller's assignment.
     */
    private <T extends BaseFeedAdapter.AdapterItem> T item(int viewType) {
        @SuppressWarnings("unchecked")
        T item = (T) adapter.getItemByType(viewType);
        return item;
    }

    private void update(BaseFeedAdapter.AdapterItem item) {
        // A negative index means the adapter no longer holds this item, so no row is notified.
        int position = adapter.indexOf(item);
        if (position >= 0) {
            adapter.notifyItemChanged(position);
        }
    }

    /** Runs the call off the main thread and hands its result, or null on failure, to the card. */
    private <T> void load(BaseFeedAdapter.AdapterItem item, Observable<T> call, ResultConsumer<T> consumer) {
        // subscribeOn moves the call to the io scheduler, and observeOn brings both callbacks back
        // to the main thread, where the card and adapter may be touched. Because failures pass
        // null, every consumer below must accept null.
        disposables.add(call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    consumer.accept(result);
                    update(item);
                }, error -> {
                    timber.log.Timber.e("load: %s", error.getMessage());
                    consumer.accept(null);
                    update(item);
                }));
    }

    private interface ResultConsumer<T> {
        void accept(T result);
    }

    private LauncherApi launcherApi() {
        return HubLauncherApplication.getInstance().getHoroscopeService();
    }

    void showWeather() {
        WeatherAdapterItem item = item(2);
        if (item == null) {
            return;
        }
        if (!actionHandler.hasLocationPermission()) {
            update(item);
            return;
        }
        // getLastLocation gives the last known fix and may give null when none is known. In that
        // case, as on failure, the card is only redrawn and gets no forecast.
        new FusedLocationProviderClient(launcher).getLastLocation()
                .addOnSuccessListener(location -> {
                    if (location == null) {
                        update(item);
                        return;
                    }
                    // The coordinates go to WeatherRepository in imperial units, and setForecast
                    // turns the response into the card's data.
                    load(item,
                        WeatherRepository.getWeatherResponse(location.getLatitude(), location.getLongitude(), OWM.Unit.IMPERIAL),
                        response -> setForecast(item, response));
                })
                .addOnFailureListener(e -> update(item));
    }

    /** A current weather without a time is the repository's stand-in for a failed call: the card then offers a retry. */
    private static void setForecast(WeatherAdapterItem item, OpenWeatherMapResponse response) {
        CurrentWeather current = response != null ? response.getCurrentWeather() : null;
        // Example: a response whose current weather has no time still passes its daily forecast,
        // so the card gets null current conditions beside the days.
        item.setForecast(current != null && current.hasDateTime() ? current : null, response != null ? response.getDailyForecast() : null);
    }

    /** Today's prediction for the sign picked in the horoscope dialog. */
    void loadSunSignPrediction() {
        PredictionAdapterItem item = item(5);
        if (item == null) {
            return;
        }
        String[] signs = getResources().getStringArray(R.array.zodiacs);
        // The stored index is capped at the last sign: if the array holds 12 names, a stored 15
        // picks index 11. Locale.ROOT keeps the lowercasing independent of the device language, so
        // a Turkish locale, for example, does not change the letter I.
        String sign = signs[Math.min(settings.getInt("sun_sign_index", 0), signs.length - 1)];
        load(item, launcherApi().getHoroscope(sign.toLowerCase(Locale.ROOT)),
                response -> item.setPrediction(response != null ? response.getToday() : null));
    }

    /** The news card. */
    void showSports() {
        NewsAdapterItem item = item(11);
        if (item != null) {
            // A failed call gives the card null feed items.
            load(item, launcherApi().getNewsRx(1, 10), response -> item.setFeedItems(response != null ? response.getFeedItems() : null));
        }
    }

    void showVideos() {
        VideoAdapterItem item = item(3);
        if (item == null) {
            return;
        }
        // A new Retrofit instance is built on each call, but it reuses the application's HTTP
        // client, so connections and their pool are still shared.
        VideosApi videosApi = new Retrofit.Builder()
                .baseUrl(System.getProperty("videos.base.url", "https://videos.example/"))
                .client(HubLauncherApplication.getInstance().getHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(VideosApi.class);
        // On failure the card gets an empty list, not null.
        load(item, videosApi.getVideos(1), response -> item.setVideoItems(response != null ? response.getVideos() : new ArrayList<>()));
    }

    /** The games card. */
    void showSearch() {
        GameAdapterItem item = item(10);
        if (item == null) {
            return;
        }
        Request request = new Request.Builder()
                .url(System.getProperty("games.base.url", "https://games.example/") + "gamedata.json").build();
        // fromCallable defers the blocking execute until subscription, which load places on the io
        // scheduler, and try-with-resources closes the body after parsing. Any exception from the
        // request or the parse goes to load's error path, and the card then gets an empty list.
        load(item, Observable.fromCallable(() -> {
            try (ResponseBody body = HubLauncherApplication.getInstance().getHttpClient().newCall(request).execute().body()) {
                GameResponse response = new Gson().fromJson(body.charStream(), GameResponse.GAME_LIST_TYPE);
                return response.games;
            }
        }), games -> item.setGameItems(games != null ? games : new ArrayList<>()));
    }

    void loadGiphy() {
        GiphyAdapterItem item = item(9);
        if (item != null) {
            load(item, launcherApi().getGifs(10), response -> item.setMediaResponse(response != null ? response.getData() : null));
        }
    }

    private void loadThemes() {
        ThemesAdapterItem item = item(7);
        if (item != null) {
            // The LiveData is observed with the launcher as lifecycle owner, so updates stop when
            // the activity is destroyed. Each value it emits replaces the card's themes and
            // redraws the card.
            new ThemeRepository(HubLauncherApplication.getInstance(), analytics).getThemes().observe(launcher, resource -> {
                item.setThemes(resource != null ? resource.data : null);
                update(item);
            });
        }
    }

    private void loadWallpapers() {
        WallpapersAdapterItem item = item(8);
        if (item != null) {
            // The view model is scoped to the launcher activity, so later loads reuse it. An
            // unsuccessful response counts as no collections.
            ViewModelProviders.of(launcher).get(WallpapersViewModel.class).loadCollections(1, 10).observe(launcher, response -> {
                item.setCollections(response != null && response.isSuccessful() ? response.body : null);
                update(item);
            });
        }
    }

    /**
     * The Spotify card: the install link when the app is missing, otherwise a link to the app, which may show
     * its sign-in screen when asked to.
     */
    void loadSpotify(boolean showAuthView) {
        SpotifyAdapterItem item = item(4);
        if (item == null) {
            return;
        }
        // Without the Spotify app no connection is tried, and the card gets state 2 at once.
        if (!PackageUtils.isAppInstalled(getContext().getPackageManager(), "com.spotify.music")) {
            item.setSpotify(null, 2);
            update(item);
            return;
        }
        ConnectionParams params = new ConnectionParams.Builder(getContext().getString(R.string.spotify_client_id))
                .setRedirectUri(getContext().getString(R.string.spotify_redirect_uri))
                .showAuthView(showAuthView)
                .build();
        // connect answers later on this listener: state 0 with the remote on success, state 1 with
        // no remote on failure. Each is followed by a redraw.
        SpotifyAppRemote.connect(getContext(), params, new Connector.ConnectionListener() {
            @Override
            public void onConnected(SpotifyAppRemote remote) {
                item.setSpotify(remote, 0);
                update(item);
            }

            @Override
            public void onFailure(Throwable error) {
                timber.log.Timber.e("loadSpotify: %s", error.getMessage());
                item.setSpotify(null, 1);
                update(item);
            }
        });
    }

    /** The month of the calendar, with the events the calendar provider has in it (when it may be read). */
    void loadCalendarEvents(Calendar calendar) {
        CalendarV2AdapterItem item = item(1);
        if (item == null) {
            return;
        }
        item.setCalendar(calendar);
        // Without calendar permission the events are null. A query that fails returns an empty or
        // partial list instead.
        item.setEvents(actionHandler.hasCalendarPermission() ? queryEvents(calendar) : null);
        update(item);
    }

    private List<CalendarEvent> queryEvents(Calendar calendar) {
        // Works on a copy, so the caller's calendar, which is also stored on the card, is not
        // moved to the start of the month.
        Calendar start = (Calendar) calendar.clone();
        start.set(Calendar.DAY_OF_MONTH, 1);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        Calendar end = (Calendar) start.clone();
        // The range is the whole month. For 17 March 14:30, start is 1 March 00:00:00.000 and end
        // is 1 April 00:00, one month after start.
        end.add(Calendar.MONTH, 1);
        List<CalendarEvent> events = new ArrayList<>();
        String[] projection = {CalendarContract.Instances.CALENDAR_ID, CalendarContract.Instances.TITLE,
                CalendarContract.Instances.DESCRIPTION, CalendarContract.Instances.BEGIN, CalendarContract.Instances.END};
        try (Cursor cursor = CalendarContract.Instances.query(getContext().getContentResolver(), projection,
                start.getTimeInMillis(), end.getTimeInMillis())) {
            // Column indexes follow the projection order: 0 calendar id, 1 title, 2 description, 3
            // begin and 4 end, with both times in epoch milliseconds.
            while (cursor != null && cursor.moveToNext()) {
                Calendar begin = Calendar.getInstance();
                begin.setTimeInMillis(cursor.getLong(3));
                Calendar finish = Calendar.getInstance();
                finish.setTimeInMillis(cursor.getLong(4));
                events.add(new CalendarEvent(cursor.getLong(0), cursor.getString(1), cursor.getString(2), begin, finish));
            }
        } catch (RuntimeException e) {
            // A runtime failure, such as a SecurityException after the permission is revoked, ends
            // the loop, and the events read so far are returned.
            timber.log.Timber.e("queryEvents: %s", e.getMessage());
        }
        return events;
    }
}
