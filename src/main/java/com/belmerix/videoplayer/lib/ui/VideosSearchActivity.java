/*
 * Shows search results for one query passed in the launching intent, wrapping the video list
 * adapter in a MoPub adapter that mixes native ads into the list. onCreate checks the query, wires
 * the toolbar, pull-to-refresh and list, starts MoPub initialization and fires the first search.
 * The view model's Observable delivers the response on the main thread, which fills the adapter
 * and toggles the empty-state text. Video clicks come back through onVideoClick, which alternates
 * between opening the player and showing an interstitial, and onResume finishes a click that an
 * interstitial interrupted.
 */
package com.belmerix.videoplayer.lib.ui;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.mobileads.DefaultInterstitialAdListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.nativeads.MoPubRecyclerAdapter;
import com.belmerix.utilities.ads.AdHelperMoPubInterstitial;
import com.belmerix.utilities.ads.adapter.MoPubAdapterFactory;
import com.belmerix.videoplayer.lib.R;
import com.belmerix.videoplayer.lib.model.Video;
import com.belmerix.videoplayer.lib.ui.adapter.VideoClickListener;
import com.belmerix.videoplayer.lib.ui.adapter.VideoItemHolder;
import com.belmerix.videoplayer.lib.ui.adapter.VideosAdapter;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.Collections;

public class VideosSearchActivity extends AbsVideoActivity {

    /**
     * Intent extra key shared by start() and onCreate(); the value must be a non-empty query or
     * the activity finishes at once.
     */
    private static final String EXTRA_QUERY = "query";

    private String mQuery;
    private SearchVideosAdapters mAdapter;
    private VideosSearchViewModel mViewModel;
    private TextView mEmptyText;
    private ProgressBar mProgressBar;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Holds the search subscriptions so onDestroy can dispose them together, which stops callbacks
     * from touching views of a destroyed activity.
     */
    private final CompositeDisposable mDisposable = new CompositeDisposable();
    private MoPubRecyclerAdapter mMoPubAdapter;

    /**
     * Reported to the base class through getFixedAdPosition and getRepeatingAdPositions.
     */
    private static final int FIXED_AD_POSITION = 3;
    private static final int REPEATING_AD_POSITIONS = 12;

    /**
     * Null until the MoPub SDK finishes initializing, which is why onVideoClick checks it before
     * use.
     */
    AdHelperMoPubInterstitial mInterstitial;
    /**
     * Video whose opening was deferred while an interstitial shows; onResume opens it and
     * onVideoClick clears it once the player starts.
     */
    private Video mPendingVideo;
    /**
     * Counts list clicks to pick which ones show an interstitial; kept in the saved-instance
     * bundle so the alternation survives recreation.
     */
    private int mVideoClickCount;
    /**
     * Set when an interstitial load fails; onResume retries the load once and clears it.
     */
    boolean mReloadInterstitial;

    /**
     * Launches the screen for the given query; an empty or null query makes the new activity show
     * a toast and finish.
     */
    public static void start(Context context, String query) {
        Intent starter = new Intent(context, VideosSearchActivity.class);
        starter.putExtra(EXTRA_QUERY, query);
        context.startActivity(starter);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the click count is saved; the pending video and ad state start fresh after
        // recreation.
        outState.putInt("videoClickCount", mVideoClickCount);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The current value is the default, so a bundle without the key leaves the count
        // unchanged.
        mVideoClickCount = savedInstanceState.getInt("videoClickCount", mVideoClickCount);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mQuery = getIntent().getStringExtra(EXTRA_QUERY);
        // Returning before setContentView leaves the views and the ad adapter unset, which
        // onDestroy tolerates through its null check.
        if (TextUtils.isEmpty(mQuery)) {
            Toast.makeText(this, "Invalid search query", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        final VideosSearchActivity activity = this;
        mAdapter = new SearchVideosAdapters(this, this);

        mViewModel = ViewModelProviders.of(this).get(VideosSearchViewModel.class);

        setContentView(R.layout.vpl_activity_videos_search);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The subtitle shows the query in quotes, so cats becomes "cats".
            actionBar.setSubtitle("\"" + mQuery + "\"");
        }

        mEmptyText = findViewById(R.id.empty_text);
        mProgressBar = findViewById(R.id.progress_bar);
        mSwipeRefreshLayout = findViewById(R.id.refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.vpl_color_primary);
        mSwipeRefreshLayout.setProgressViewEndTarget(true, 256);
        // Pull-to-refresh clears the list and empty text first so stale results are not shown
        // while the new search runs; the spinner is stopped by the search callbacks.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            activity.mEmptyText.setVisibility(View.GONE);
            activity.mAdapter.setItems(Collections.emptyList());
            searchVideos();
        });

        // The RecyclerView gets the MoPub wrapper, not mAdapter directly; ad placement comes from
        // the base class's getNativeAdPositioning() and renderers from getNativeAdRenderers().
        mMoPubAdapter = MoPubAdapterFactory.createAdapter(this, mAdapter, getNativeAdPositioning(), getNativeAdRenderers());
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setAdapter(mMoPubAdapter);

        SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(getString(R.string.native_video_player))
                .build();
        // Native ads and the interstitial are created only inside the SDK-initialized callback, so
        // until it runs mInterstitial stays null.
        MoPub.initializeSdk(this, sdkConfiguration, () -> {
            mMoPubAdapter.loadAds(activity.getString(R.string.native_video_player));
            mInterstitial = new AdHelperMoPubInterstitial(activity, getString(R.string.interstitial_video_player), "VideoList")
                    .setListener(new DefaultInterstitialAdListener() {
                        @Override
                        public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                            timber.log.Timber.d("onInterstitialLoaded: ");
                        }

                        @Override
                        public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                            timber.log.Timber.e("onInterstitialFailed: error code = [" + errorCode + "]");
                            // Failures are not retried here; the flag defers a new load to the
                            // next onResume.
                            mReloadInterstitial = true;
                        }

                        @Override
                        public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                            timber.log.Timber.d("onInterstitialDismissed: ");
                            // Loading the next interstitial after one is dismissed keeps one ready
                            // for a later click.
                            mInterstitial.loadAd();
                        }
                    });
        });

        // The first search runs right away, without waiting for MoPub initialization.
        searchVideos();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // mInterstitial is non-null here, since only its own listener sets the flag.
        if (mReloadInterstitial) {
            mReloadInterstitial = false;
            mInterstitial.loadAd();
        }

        // A pending video means an interstitial interrupted a click; position -1 opens it directly
        // without counting another click.
        if (mPendingVideo != null) onVideoClick(-1, mPendingVideo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDisposable.dispose();
        // Null when onCreate returned early on an empty query.
        if (mMoPubAdapter != null) {
            mMoPubAdapter.destroy();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Worked example with a loaded interstitial: click 1 makes the count 1 and opens the player;
     * click 2 makes it 2, stores the video and shows the ad; onResume then calls back with -1,
     * which skips counting and opens the stored video. If no ad is loaded at click 2 the video
     * opens at once and the next chance is click 4. The position is only compared against -1.
     */
    @Override
    public void onVideoClick(int position, @NonNull Video video) {

        // Every second click shows an interstitial; the video is opened on resume (position -1).
        if (position != -1 && ++mVideoClickCount % 2 == 0 && mInterstitial != null && mInterstitial.isAdLoaded()) {
            mPendingVideo = video;
            mInterstitial.showAd();
        } else {
            // Records the click event with the video's provider before opening the player.
            onEvent("video_click", Collections.singletonMap("aff", video.getProvider()));
            VideoPlayerActivity.start(this, video, true);
            mPendingVideo = null;
        }
    }

    /**
     * The request runs on the IO scheduler and results arrive on the main thread, so every view
     * update in both callbacks runs on the UI thread; both callbacks hide the progress bar and
     * stop the refresh spinner first.
     */
    private void searchVideos() {
        final VideosSearchActivity activity = this;
        mDisposable.add(mViewModel.searchVideos(mQuery)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(searchResponse -> {
                    timber.log.Timber.d("accept: search response = [" + searchResponse + "]");
                    activity.mProgressBar.setVisibility(View.GONE);
                    activity.mSwipeRefreshLayout.setRefreshing(false);
                    if (searchResponse != null) {
                        // Items are set even when the response reports failure, so its list
                        // replaces whatever was shown.
                        activity.mAdapter.setItems(searchResponse.getVideos());
                        // A non-empty error message shows the service-unavailable text; a failed
                        // or empty response without one shows the no-results text.
                        if (!searchResponse.isSuccess() || searchResponse.getVideos().size() == 0) {
                            if (!TextUtils.isEmpty(searchResponse.getErrorMsg())) {
                                timber.log.Timber.d("accept: error loading search results, %s", searchResponse.getErrorMsg());
                                activity.mEmptyText.setText(R.string.vpl_error_service_unavailable);
                            } else {
                                activity.mEmptyText.setText(R.string.vpl_no_results);
                            }
                            activity.mEmptyText.setVisibility(View.VISIBLE);
                        } else {
                            activity.mEmptyText.setVisibility(View.GONE);
                        }
                    }
                }, error -> {
                    // A stream error shows the same service-unavailable text as a response
                    // carrying an error message.
                    timber.log.Timber.e("error: failed to get search response, %s", error.getMessage());
                    activity.mProgressBar.setVisibility(View.GONE);
                    activity.mSwipeRefreshLayout.setRefreshing(false);
                    activity.mEmptyText.setText(R.string.vpl_error_service_unavailable);
                    activity.mEmptyText.setVisibility(View.VISIBLE);
                }));
    }

    /**
     * Fixed and repeating ad slot values handed to the base class, which decides how they are
     * used.
     */
    @Override
    int getFixedAdPosition() {
        return FIXED_AD_POSITION;
    }

    @Override
    int getRepeatingAdPositions() {
        return REPEATING_AD_POSITIONS;
    }

    /**
     * Search-specific list adapter; its holder reuses the shared item layout but hides the
     * duration label.
     */
    class SearchVideosAdapters extends VideosAdapter<VideosSearchActivity.SearchVideosAdapters.SearchItemHolder> {

        SearchVideosAdapters(Context context, VideoClickListener listener) {
            super(context, listener);
        }

        @NonNull
        @Override

        public SearchItemHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, int i) {
            View view = layoutInflater.inflate(R.layout.vpl_video_list_item, viewGroup, false);
            return new SearchItemHolder(view);
        }

        class SearchItemHolder extends VideoItemHolder {

            SearchItemHolder(@NonNull View itemView) {
                super(itemView);
            }

            @Override
            protected void bindTo(@Nullable Video video) {
                super.bindTo(video);
                duration.setVisibility(View.GONE);
            }
        }
    }
}
