/*
 * Lists videos page by page, interleaves native ads, and opens the player or search screens.
 * loadVideos subscribes to the view model's Observable for mPage on an IO thread, then on the main
 * thread replaces or appends adapter items and updates mPage and mRemaining. EndlessScrollListener
 * calls onLoadMore, which only fetches while mRemaining is positive. Swipe-to-refresh clears the
 * list and restarts from page 1. The ad SDK callback creates the interstitial; on every second
 * real click it may be shown first, with the clicked video stored in mPendingVideo and started
 * from onResume.
 */
package com.belmerix.videoplayer.lib.ui;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import com.belmerix.videoplayer.lib.ui.adapter.EndlessScrollListener;
import com.belmerix.videoplayer.lib.ui.adapter.VideoItemHolder;
import com.belmerix.videoplayer.lib.ui.adapter.VideosAdapter;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;

import logging.Logger;

public class VideosListActivity extends AbsVideoActivity implements EndlessScrollListener.OnLoadMoreListener {

    /**
     * Returned through getFixedAdPosition and getRepeatingAdPositions, the overrides that hand ad
     * placement to AbsVideoActivity.
     */
    private static final int FIXED_AD_POSITION = 3;
    private static final int REPEATING_AD_POSITIONS = 8;

	/**
	 * Stays null until the ad SDK initialization callback runs.
	 */
	AdHelperMoPubInterstitial mInterstitial;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private VideosListViewModel mViewModel;

    private final CompositeDisposable mDisposable = new CompositeDisposable();

    private EndlessScrollListener mLoadMoreListener;
    private VideosAdapter mAdapter;
    private MoPubRecyclerAdapter mMoPubAdapter;

    private EditText mSearchText;

    private TextView mEmptyText;
    private ProgressBar mProgressBar;

    /**
     * Number of videos the last response reported as still to come. Starting at Integer.MAX_VALUE
     * lets onLoadMore request a page before any response has arrived.
     */
    private int mRemaining = Integer.MAX_VALUE;
    /**
     * The next page to request. A non-null response sets it to the page after the one it answers,
     * and it is reset to 1 on refresh.
     */
    private int mPage = 1;

    /**
     * Counts real clicks only; its parity decides when an interstitial may be shown, and it is
     * kept across saved instance state.
     */
    private int mVideoClickCount;

    /**
     * Non-null while an interstitial is covering a requested video; onResume plays it, and
     * onVideoClick clears it on any direct open.
     */
    private Video mPendingVideo;

    /**
     * Set when an interstitial fails to load; onResume clears it and loads again.
     */
    boolean mReloadInterstitial;

    public static void start(Context launchContext) {
        launchContext.startActivity(new Intent(launchContext, VideosListActivity.class));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump take part in view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("page", mPage);
        outState.putInt("videoClickCount", mVideoClickCount);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The platform calls this after onCreate, so the first loadVideos has already captured
        // page 1 before the saved page is restored here; the defaults keep the current values when
        // a key is absent.
        mPage = savedInstanceState.getInt("page", mPage);
        mVideoClickCount = savedInstanceState.getInt("videoClickCount", mVideoClickCount);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

	    mAdapter = new VideosAdapter<VideoItemHolder>(this, this) {
            @NonNull
            @Override
            public VideoItemHolder onCreateViewHolder(LayoutInflater inflater,
                                                      @NonNull ViewGroup parent,
                                                      int viewType) {
                View itemView = inflater.inflate(R.layout.vpl_video_list_item, parent, false);
                return new VideoItemHolder(itemView);
            }

	    };

        // ViewModelProviders returns the same view model across configuration changes of this
        // activity.
        mViewModel = ViewModelProviders.of(this).get(VideosListViewModel.class);

        setContentView(R.layout.vpl_activity_videos_list);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // search bar
        mSearchText = findViewById(R.id.search_text);
        // Every editor action starts a search and returns true to consume the event.
        mSearchText.setOnEditorActionListener((v, actionId, event) -> {
            onSearchVideos();

            return true;
        });
        mSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // no-op
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reset and submit depend on the raw length, while onSearchVideos trims, so a
                // spaces-only query does nothing on submit.
                findViewById(R.id.search_reset).setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                findViewById(R.id.search_submit).setEnabled(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // no-op
            }
        });

        findViewById(R.id.search_mag_icon).setOnClickListener(view -> {
            // puts focus in the search text, and pops up the keyboard
            mSearchText.requestFocus();

            showSoftInput(mSearchText);
        });

        findViewById(R.id.search_reset).setOnClickListener(
                view -> mSearchText.setText(null));

        findViewById(R.id.search_submit).setOnClickListener(
                view -> onSearchVideos());
        // TextWatcher only fires on changes, so text that is already present when the view is
        // built sets the initial state here.
        findViewById(R.id.search_submit).setEnabled(mSearchText.getText().toString().trim().length() > 0);

        mEmptyText = findViewById(R.id.empty_text);
        mProgressBar = findViewById(R.id.progress_bar);

        mSwipeRefreshLayout = findViewById(R.id.refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.vpl_color_primary);

        // swipe to refresh the videos
        mSwipeRefreshLayout.setProgressViewEndTarget(true, 256);
        // Refresh hides any earlier error text before clearing the list and reloading.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            mEmptyText.setVisibility(View.GONE);

            // clear current videos and reload, starting on page 1
            mAdapter.setItems(Collections.emptyList());

            // The items are emptied first so the next response takes the setItems path instead of
            // appending to old pages. No more pages are asked for until page 1 says how many remain.
            mPage = 1;
            mRemaining = 0;
            loadVideos();
        });

        // wrap the actual adapter with the MoPub one so that native ads are placed between the videos
        mMoPubAdapter = MoPubAdapterFactory.create(this,
                mAdapter,
                getNativeAdPositioning(),
                getNativeAdRenderers());

        RecyclerView recycler = findViewById(R.id.recycler_view);

        // logic for loading more videos
        recycler.addOnScrollListener(mLoadMoreListener = new EndlessScrollListener(recycler, this));
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Starting a drag hides the keyboard and drops focus from the search field.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // soft keyboard down, clear focus
                    hideSoftInput(mSearchText);
                    mSearchText.clearFocus();
                }
            }
        });
        recycler.setAdapter(mMoPubAdapter);

        // initialize the SDK, load ads once initialization has finished
        SdkConfiguration configuration = new SdkConfiguration.Builder(
                getString(R.string.native_video_player))
                .build();

        // The callback runs once the SDK is ready; until then mInterstitial is null, and
        // onVideoClick opens videos directly.
        MoPub.initializeSdk(this, configuration, () -> {
            // load the ads
            mMoPubAdapter.loadAds(getString(R.string.native_video_player));

            // create the interstitial ad placement
            mInterstitial = new AdHelperMoPubInterstitial(
                    VideosListActivity.this, getString(R.string.interstitial_video_player), "VideoList")
                    .setListener(new DefaultInterstitialAdListener() {
                        @Override
                        public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                            Logger.d("onInterstitialLoaded: ");
                        }

                        @Override
                        public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                            Logger.e("onInterstitialFailed: error code = [" + errorCode + "]");

                            // reload the ad on resume
                            mReloadInterstitial = true;
                        }

                        @Override
                        public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                            Logger.d("onInterstitialDismissed: ");

                            // load the next interstitial
                            mInterstitial.load();
                        }
                    });
        });

        loadVideos();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // restart load and reset flag
        if (mReloadInterstitial) {
            // The flag is cleared before load so that a new failure can set it again.
            mReloadInterstitial = false;

            mInterstitial.load();
        }

        // The -1 position skips the interstitial branch and, because && short-circuits, skips the
        // click-count increment too.
        if (mPendingVideo != null) {
            // requested play, but we showed an interstitial instead,
            // play the video now
            onVideoClick(-1, mPendingVideo);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Disposing stops pending page subscriptions from reaching views after destroy.
        mDisposable.dispose();
        mMoPubAdapter.destroy();
    }

    @Override
    public void onVideoClick(int position, Video video) {
        // tolerate a call to this with a fake position, that's to start pending
        // videos after an interstitial was displayed
        // if not a fake position, show the interstitial on every second click when it is ready
        if (position != -1 && (++mVideoClickCount % 2 == 0) && mInterstitial != null && mInterstitial.isReady()) {
            mPendingVideo = video;

            // show the interstitial, the pending video is played on resume
            mInterstitial.show();
        } else {
            // record event, open activity
            onEvent("video_click", Collections.singletonMap("aff", video.getProvider()));
            VideoPlayerActivity.start(this, video, true);

            // clear this if set, we just played, or a new video is being started
            mPendingVideo = null;
        }
    }

    @Override
    public boolean onLoadMore() {
        // Returns whether a request was started; at 0, for example right after a refresh until
        // page 1 answers, no page is requested.
        if (mRemaining > 0) {
            loadVideos();
            return true;
        }

        return false;
    }

    @Override
    int getFixedAdPosition() {
        return FIXED_AD_POSITION;
    }

    @Override
    int getRepeatingAdPositions() {
        return REPEATING_AD_POSITIONS;
    }

    private void loadVideos() {
        // The requested page is captured so the response advances from that page: a request for
        // page 3 sets mPage to 4.
        final int page = mPage;
        mDisposable.add(mViewModel.getVideos(page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        videosResponse -> {
                            Logger.d("accept: videos response = [" + videosResponse + "]");

                            // Both callbacks stop the refresh spinner, hide the progress bar and
                            // call setLoading on the scroll listener.
                            mSwipeRefreshLayout.setRefreshing(false);
                            mLoadMoreListener.setLoading();
                            mEmptyText.setVisibility(View.GONE);
                            mProgressBar.setVisibility(View.GONE);

                            if (videosResponse != null) {
                                List<Video> videos = videosResponse.getVideos();
                                // Items already present means a later page is appended; an empty
                                // adapter, on first load or after refresh, is replaced.
                                if (mAdapter.getItemCount() > 0) {
                                    mAdapter.addItems(videos);
                                } else {
                                    mAdapter.setItems(videos);
                                }

                                // A remaining count of 0 makes later onLoadMore calls return
                                // false.
                                mRemaining = videosResponse.getRemaining();
                                mPage = page + 1;
                            } else {
                                // A null response shows the error text and leaves mPage and
                                // mRemaining unchanged.
                                mEmptyText.setText(R.string.vpl_error_service_unavailable);
                                mEmptyText.setVisibility(View.VISIBLE);
                            }
                        },
                        throwable -> {
                            Logger.e("error: failed to get videos response, %s", throwable.getMessage());

                            mSwipeRefreshLayout.setRefreshing(false);
                            mLoadMoreListener.setLoading();
                            mEmptyText.setText(R.string.vpl_error_service_unavailable);
                            mEmptyText.setVisibility(View.VISIBLE);
                            mProgressBar.setVisibility(View.GONE);
                        }
                ));
    }

    private void onSearchVideos() {
        // The query is trimmed, so a blank or spaces-only query launches nothing and sends no
        // event.
        String query = mSearchText.getText().toString().trim();
        if (!TextUtils.isEmpty(query)) {
            onEvent("video_player_search_submitted", null);
            VideosSearchActivity.start(VideosListActivity.this, query);

            // searching clears the query
            mSearchText.setText("");
        }
    }
}
