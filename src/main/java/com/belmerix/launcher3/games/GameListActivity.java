/*
 * Shows a grid of games fetched as JSON over Volley, with native ads mixed into the grid and an
 * interstitial ad shown before a game opens. A tap stores the chosen game in fields, and
 * launchGame later reads those fields to start GameActivity. The launch happens either at once,
 * after an interstitial closes (onResume sees returnFromAd), or from the interstitial listener
 * when a pending ad fails. Three flags shared by the click handler, the ad listener and onResume
 * keep this sequence straight. The loading, network error and list views are swapped so that only
 * one is visible at a time.
 */
package com.belmerix.launcher3.games;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.launcher3.Utilities;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.mopub.mobileads.DefaultInterstitialAdListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.nativeads.MoPubNativeAdPositioning.MoPubClientPositioning;
import com.mopub.nativeads.MoPubRecyclerAdapter;
import com.belmerix.launcher3.ads.NativeAdUtils;
import com.belmerix.launcher3.network.ImageLoader2;
import com.belmerix.launcher3.theme.valentine.R;
import com.belmerix.launcher3.util.OnItemClickListener;
import com.belmerix.launcher3.util.SafeAppCompatActivity;
import com.belmerix.launcher3.view.BaseRecyclerAdapter;
import com.belmerix.launcher3.view.GridEdgeSpacingItemDecoration;
import com.belmerix.utilities.ads.AdHelperMoPubInterstitial;
import com.belmerix.utilities.ads.adapter.MoPubAdapterFactory;
import com.belmerix.utilities.analytics.AnalyticsTracker;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class GameListActivity extends SafeAppCompatActivity {

    /**
     * Binds GameResponse.Game items to tiles that show only the game image. Clicks go through the
     * listener given to BaseRecyclerAdapter.
     */
    class GameAdapter extends BaseRecyclerAdapter {

        GameAdapter(Context context, OnItemClickListener<GameResponse.Game> listener) {
            super(context, listener);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateItemViewHolder(LayoutInflater layoutInflater,
                                                              @NonNull ViewGroup parent,
                                                              int viewType) {
            return createGameViewHolder(layoutInflater, parent, viewType);
        }

        @NonNull
        public GameViewHolder createGameViewHolder(LayoutInflater layoutInflater,
                                                   @NonNull ViewGroup parent, int viewType) {
            View root = layoutInflater.inflate(R.layout.games_item, parent, false);
            return new GameViewHolder(root);
        }

        @Override
        protected void onBindItem(RecyclerView.ViewHolder holder, Object item,
                                         int position) {
            bindGame((GameViewHolder) holder, (GameResponse.Game) item, position);
        }

        /**
         * Only the image URL is used; title and other fields are not shown on the tile.
         */
        protected void bindGame(GameViewHolder holder, GameResponse.Game game, int position) {
            ImageLoader2.with(holder.background)
                    .load(game.imageUrl)
                    .into(holder.background);
        }


        class GameViewHolder extends RecyclerView.ViewHolder {

            private final ImageView background;

            GameViewHolder(@NonNull View itemView) {
                super(itemView);
                background = itemView.findViewById(R.id.game_background);
            }
        }
    }

    private AdHelperMoPubInterstitial interstitialHelper;

    private Context context;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView gamesRecycler;
    private LinearLayout networkErrorLayout;
    private Button refreshButton;
    private LinearLayout loadingLayout;

    protected final Gson gson = new Gson();

    private GameAdapter adapter;
    /**
     * Set when a tap comes in while an interstitial is still loading, so the load callbacks know
     * to show the ad or launch the game.
     */
    private boolean showAdWhenLoaded = false;
    /**
     * Set just before an interstitial is shown. The next onResume, which follows the ad's
     * dismissal, uses it to launch the stored game.
     */
    private boolean returnFromAd = false;
    /**
     * True from each load request until the loaded or failed callback fires, so taps in that
     * window wait instead of launching at once.
     */
    private boolean adLoading = false;

    private MoPubRecyclerAdapter adRecyclerAdapter;

    private String title;
    private String url;
    private String orientation;
    private String source;
    /**
     * These fields hold the last tapped game until launchGame runs, which may come after an ad
     * callback or a resume.
     */
    private String license;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        analytics = AnalyticsTracker.getInstance(this);
        if(getIntent().hasExtra("from")) {
            logEvent("games_app_opened", Collections.singletonMap("from", getIntent()
                    .getStringExtra("from")));
        } else {
            logEvent("games_app_opened", null);
        }

        setContentView(R.layout.activity_game_list);

        swipeRefresh = findViewById(R.id.swipe_refresh_layout);
        gamesRecycler = findViewById(R.id.games_recycler);
        networkErrorLayout = findViewById(R.id.network_error_layout);
        refreshButton = findViewById(R.id.refresh_button);
        loadingLayout = findViewById(R.id.loading_layout);

        adapter = new GameAdapter(this, (view, item) -> onGameClicked(view, item));

        // Native ads are placed first at adapter position 4 and then repeat every 5 positions,
        // counted in the wrapped adapter's positions.
        MoPubClientPositioning moPubClientPositioning =
                new MoPubClientPositioning()
                        .addFixedPosition(4)
                        .enableRepeatingPositions(5);

        adRecyclerAdapter = MoPubAdapterFactory.create(this, adapter, moPubClientPositioning,
                NativeAdUtils.createRenderers());

        GridLayoutManager layoutManager = (GridLayoutManager) gamesRecycler.getLayoutManager();
        if (layoutManager != null) {
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The wrapping ad adapter is the one set on the RecyclerView, so positions
                    // here include ads. An ad takes the full row, for example all 3 cells with 3
                    // columns, while a game takes one cell.
                    return adRecyclerAdapter.isAd(position) ? layoutManager.getSpanCount() : 1;
                }
            });
        }

        gamesRecycler.addItemDecoration(new GridEdgeSpacingItemDecoration(Utilities.pxFromDp(8f)));
        gamesRecycler.setAdapter(adRecyclerAdapter);

        NativeAdUtils.loadAds(getContentResolver(), adRecyclerAdapter,
                getString(R.string.native_game_list));

        interstitialHelper = new AdHelperMoPubInterstitial(this,
                getString(R.string.interstitial_game_list), "games");
        // A loaded ad is shown at once only if a tap is waiting. A failed load launches the
        // waiting game directly, so the tap is not lost.
        interstitialHelper.setInterstitialAdListener(new DefaultInterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                super.onInterstitialLoaded(interstitial);
                adLoading = false;
                if (showAdWhenLoaded) {
                    showAdWhenLoaded = false;
                    returnFromAd = true;
                    interstitialHelper.show();
                }
            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial interstitial,
                                             MoPubErrorCode errorCode) {
                super.onInterstitialFailed(interstitial, errorCode);
                adLoading = false;
                if (showAdWhenLoaded) {
                    showAdWhenLoaded = false;
                    launchGame();
                }
            }
        });

        swipeRefresh.setOnRefreshListener(() -> onRefresh());
        refreshButton.setOnClickListener(view -> onRefreshButtonClicked(view));
        requestInterstitialAd();
        loadGames();
    }

    /**
     * There are three cases. If an ad is ready, it is shown and the game opens on return. If an ad
     * is still loading, the tap waits for the listener. Otherwise the game opens now. The loading
     * view covers the list while a game waits.
     */
    private void onGameClicked(View view, GameResponse.Game game) {
        title = game.title;
        url = game.url;
        orientation = game.orientation;
        source = game.source;
        license = game.license;

        if (interstitialHelper.isReady()) {
            setLoadingVisible(true);
            returnFromAd = true;
            interstitialHelper.show();
        } else if (adLoading) {
            setLoadingVisible(true);
            showAdWhenLoaded = true;
        } else {
            launchGame();
        }
    }

    private void onRefresh() {
        loadGames();
        // The swipe spinner is cleared right away, not when the request finishes.
        swipeRefresh.setRefreshing(false);
    }

    private void onRefreshButtonClicked(View view) {
        loadGames();
    }

    /**
     * This runs on every resume, including the first one right after onCreate. After an
     * interstitial is dismissed it launches the stored game, then requests a fresh ad for the next
     * tap.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (returnFromAd) {
            returnFromAd = false;
            launchGame();
        }
        requestInterstitialAd();
    }

    @Override
    public void onDestroy() {
        // The ad adapter is destroyed before the activity's own teardown.
        adRecyclerAdapter.destroy();
        super.onDestroy();
    }

    private void requestInterstitialAd() {
        // The flag is set before load so that a tap made before the callback is treated as
        // waiting.
        adLoading = true;
        interstitialHelper.load();
    }

    /**
     * Loading and the network error are separate full-screen states. Passing false to either
     * method restores the list and hides both.
     */
    private void setLoadingVisible(boolean loading) {
        if (loading) {
            swipeRefresh.setVisibility(View.GONE);
            networkErrorLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
        } else {
            loadingLayout.setVisibility(View.GONE);
            networkErrorLayout.setVisibility(View.GONE);
            swipeRefresh.setVisibility(View.VISIBLE);
        }
    }

    private void setNetworkErrorVisible(boolean error) {
        if (error) {
            swipeRefresh.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            networkErrorLayout.setVisibility(View.VISIBLE);
        } else {
            loadingLayout.setVisibility(View.GONE);
            networkErrorLayout.setVisibility(View.GONE);
            swipeRefresh.setVisibility(View.VISIBLE);
        }
    }

    private void loadGames() {
        RequestQueue queue = Volley.newRequestQueue(this);

        queue.add(new StringRequest(System.getProperty("games.base.url", "https://games.example/") + "gamedata.json",
                s -> onGamesLoaded(queue, s),
                e -> onGamesLoadFailed(queue, e)));
    }

    private void onGamesLoaded(RequestQueue queue, String response) {
        // An empty body leaves the screen as it was, and the queue is still stopped.
        if (!TextUtils.isEmpty(response)) {

            try {

                // The error view is hidden before parsing, so a body that fails to parse leaves
                // the list showing its previous items and only logs the error.
                setNetworkErrorVisible(false);
                List<GameResponse.Game> gameList =
                        ((GameResponse) gson.fromJson(response, GameResponse.GAME_LIST_TYPE)).games;

                adapter.setItems(gameList);
                adapter.notifyDataSetChanged();

            } catch (Exception ignored) {
                timber.log.Timber.e("loadGames: error parsing s3 response, %s", ignored.getMessage());
            }
        }
        queue.stop();
    }

    private void onGamesLoadFailed(RequestQueue queue, VolleyError error) {
        setNetworkErrorVisible(true);
        timber.log.Timber.e("loadGames: error loading s3 response, %s", error.getMessage());
        queue.stop();
    }

    private void launchGame() {
        try {
            Intent intent = new Intent(context, GameActivity.class);
            // Sending main makes GameActivity's close button act as back, which returns here.
            intent.putExtra("from", "main");
            intent.putExtra("title", title);
            intent.putExtra("url", url);
            intent.putExtra("orientation", orientation);
            intent.putExtra("source", source);
            intent.putExtra("license", license);
            startActivity(intent);
        } catch (Exception ignored) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        }
        // The loading view is hidden on both paths, including after a deferred launch.
        setLoadingVisible(false);
    }

    /**
     * Set in onCreate before the first event is logged, which is why logEvent can use it there.
     */
    private AnalyticsTracker analytics;

    private void logEvent(@NonNull String event, @Nullable Map<String, String> params) {
        if (analytics != null) {
            if (params == null) {
                analytics.trackEvent(event);
            } else {
                analytics.trackEventWithParams(event, params);
            }
        }
    }

}
