/*
 * Plays one video at the top of the screen and lists related videos below it, with native ads
 * mixed into the list and an interstitial ad shown on some list taps. Each shown video drives
 * three steps in order: loadVideo swaps in a player fragment chosen by provider, loadVideoInfo
 * fills the title, channel and view-count rows from a view-model call, and loadRelatedVideos
 * refills the list. Tapping a related item runs onVideoClick, which either parks the video in
 * mPendingVideo while an interstitial shows, to be replayed from onResume, or makes it the current
 * video and reruns the three steps. Both network calls run on the IO scheduler, deliver on the
 * main thread and are held in mDisposable until onDestroy.
 */
package com.belmerix.videoplayer.lib.ui;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.Jzvd;

import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.mobileads.DefaultInterstitialAdListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.nativeads.MoPubRecyclerAdapter;
import com.belmerix.utilities.ads.AdHelperMoPubInterstitial;
import com.belmerix.utilities.ads.MyMoPubView;
import com.belmerix.utilities.ads.adapter.MoPubAdapterFactory;
import com.belmerix.videoplayer.lib.R;
import com.belmerix.videoplayer.lib.model.Video;
import com.belmerix.videoplayer.lib.ui.adapter.VideoClickListener;
import com.belmerix.videoplayer.lib.ui.adapter.VideoItemHolder;
import com.belmerix.videoplayer.lib.util.VideoPlayerUtils;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VideoPlayerActivity extends AbsVideoActivity {

    /**
     * Collects every view-model subscription, including those added on later video changes;
     * disposing it in onDestroy stops callbacks from touching views after the activity is gone.
     */
    private final CompositeDisposable mDisposable = new CompositeDisposable();

    private static final int FIXED_AD_POSITION = 5;
    private static final int REPEATING_AD_POSITIONS = 8;

    private Video mVideo;
    private Fragment mPlayerFragment;

    private RelatedVideosAdapter mAdapter;
    private MoPubRecyclerAdapter mMoPubAdapter;

    private VideoPlayerViewModel mViewModel;

    /**
     * Stays null until the ad SDK's init callback in onCreate runs, so any use before then must
     * check for null, as onVideoClick does.
     */
    AdHelperMoPubInterstitial mInterstitial;
    /**
     * Set when an interstitial load fails; onResume then clears it and retries the load once.
     */
    boolean mReloadInterstitial;

    /**
     * The video tapped while an interstitial is up; onResume plays it after the ad closes, and
     * onVideoClick then clears it.
     */
    private Video mPendingVideo;

    private TextView title;
    private TextView channel;
    private TextView extra;
    private ImageView overflow;
    private TextView mEmptyText;
    private ProgressBar mProgressBar;

    /**
     * Counts list taps that carry a real position; it decides which taps show an interstitial and
     * survives recreation through the saved-state bundle.
     */
    private int mVideoClickCount;
    /**
     * False when opened from anywhere but the videos list, in which case Back opens the list
     * instead of only closing this screen.
     */
    private boolean mFromVideosList;

    public static void start(Context context, Video video) {
        start(context, video, false);
    }

    public static void start(Context context, Video video, boolean fromVideosList) {
       Intent intent = new Intent(context, VideoPlayerActivity.class);
       // The extras keys "video" and "fromVideosList" must match the ones read in onCreate.
       intent.putExtra("video", video);
       intent.putExtra("fromVideosList", fromVideosList);
       context.startActivity(intent);
    }

    @Override protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump's inflation interceptors apply to every view
        // this activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("videoClickCount", mVideoClickCount);
        outState.putBoolean("fromVideosList", mFromVideosList);
    }

    @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Using the current count as the default leaves it unchanged when the bundle has no saved
        // count.
        mVideoClickCount = savedInstanceState.getInt("videoClickCount", mVideoClickCount);
        mFromVideosList = savedInstanceState.getBoolean("fromVideosList", false);
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mVideo = getIntent().getParcelableExtra("video");
        // A missing video extra ends the activity at once, since every load below reads mVideo.
        if (mVideo == null) {
            Toast.makeText(this, "Invalid video resource", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        mFromVideosList = getIntent().getBooleanExtra("fromVideosList", false);
        // This activity is passed as the click listener, so taps on related rows land in
        // onVideoClick.
        mAdapter = new RelatedVideosAdapter(this, this);
        mViewModel = ViewModelProviders.of(this).get(VideoPlayerViewModel.class);

        setContentView(R.layout.vpl_activity_video_player);
        setSupportActionBar(findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        title = findViewById(R.id.video_title);
        channel = findViewById(R.id.video_channel);
        extra = findViewById(R.id.video_extra);
        overflow = findViewById(R.id.video_overflow);
        mEmptyText = findViewById(R.id.empty_text);
        mProgressBar = findViewById(R.id.progress_bar);

        // The related-videos adapter is wrapped so the ad adapter can insert native ads at the
        // positions from getNativeAdPositioning; the recycler view gets the wrapper, not the raw
        // adapter.
        mMoPubAdapter = MoPubAdapterFactory.create(this, mAdapter,
                getNativeAdPositioning(), getNativeAdRenderers());
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setAdapter(mMoPubAdapter);

        // Ad work waits for SDK initialization: the callback starts native ad loading in the list
        // and builds the interstitial, so until it fires mInterstitial is null and taps never show
        // an ad.
        MoPub.initializeSdk(this, new SdkConfiguration.Builder(getString(com.belmerix.videoplayer.lib.R.string.native_video_player)).build(),
                ()-> {
                    mMoPubAdapter.loadAds(getString(com.belmerix.videoplayer.lib.R.string.native_video_player));

                    mInterstitial = new AdHelperMoPubInterstitial(
                            VideoPlayerActivity.this,
                            getString(com.belmerix.videoplayer.lib.R.string.interstitial_video_player),
                            "VideoList").setAdListener(new DefaultInterstitialAdListener() {

                        @Override
                        public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                            timber.log.Timber.d("onInterstitialLoaded: ");
                        }

                        @Override
                        public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                            timber.log.Timber.e("onInterstitialFailed: error code = [" + errorCode + "]");
                            // The failure is not retried here; the flag defers the retry to the
                            // next onResume.
                            mReloadInterstitial = true;
                        }

                        @Override
                        public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                            timber.log.Timber.d("onInterstitialDismissed: ");
                            // Loads the next interstitial as soon as one closes so a later tap can
                            // show it.
                            mInterstitial.loadAd();
                        }
                    });

                });


        // All three loads read mVideo, which was set from the intent above.
        loadVideo();
        loadVideoInfo();
        loadRelatedVideos();

        MyMoPubView mopubRectBanner =(MyMoPubView) findViewById(R.id.ad_view);
        // The rectangle banner is optional in the layout, hence the null check.
        if (mopubRectBanner != null) {
            mopubRectBanner.loadAd();
        }
    }

    @Override protected void onResume() {
        super.onResume();
        if (mReloadInterstitial) {
            mReloadInterstitial = false;
            mInterstitial.loadAd();
        }
        // After an interstitial closes the activity resumes and the parked tap is replayed with
        // position -1, which skips the ad check so the same tap cannot trigger a second ad.
        if (mPendingVideo != null) {
            onVideoClick(-1, mPendingVideo);
        }
    }

    @Override protected void onPause() {
        super.onPause();
        // Stops any Jzvd players so playback does not continue while the activity is paused.
        Jzvd.releaseAllVideos();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        mDisposable.dispose();
        if (mMoPubAdapter != null) {
            mMoPubAdapter.destroy();
        }
    }

    @Override
    int getFixedAdPosition() {
        return FIXED_AD_POSITION;
    }

    @Override
    int getRepeatingAdPositions() {
        return REPEATING_AD_POSITIONS;
    }
    @Override public void onBackPressed() {
        // When Jzvd.backPress() returns true, the back press is consumed and nothing else happens.
        if (Jzvd.backPress()) {
            return;
        }
        // Opened from outside the list: start the list activity and close this one, so Back lands
        // on the list.
        if (!mFromVideosList) {
            VideosListActivity.start(this);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through the same Back logic.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override public void onVideoClick(int position, Video video) {
        // Taps with position -1 (replays from onResume) neither count nor show an ad. Otherwise
        // the counter is pre-incremented and an ad shows on counts 1, 4, 7 and so on when the
        // interstitial exists and is ready; the second tap gives count 2, 2 % 3 = 2, so the video
        // plays directly. A qualifying count that finds no ready ad is still used up, so the next
        // chance comes three taps later.
        if (position != -1 && (++mVideoClickCount == 1 || mVideoClickCount % 3 == 1)
                && mInterstitial != null && mInterstitial.isReady()) {
            // Only parks the video; the actual switch happens from onResume once the ad is
            // dismissed.
            mPendingVideo = video;
            mInterstitial.showAd();
        } else {
            onEvent("video_click", Collections.singletonMap("aff", video.getProvider()));

            mVideo = video;
            // The list is emptied and the spinner shown before the loads; loadRelatedVideos'
            // callbacks hide the spinner again.
            mAdapter.setItems(Collections.emptyList());
            mProgressBar.setVisibility(View.VISIBLE);

            loadVideo();
            loadVideoInfo();
            loadRelatedVideos();
            // Clears any parked video so onResume does not replay it a second time.
            mPendingVideo = null;
        }
    }

    private Fragment getVideoPlayerFragment(Video video) {
        // Provider names compare case-insensitively; an unknown provider yields null, which
        // loadVideo handles by closing the activity.
        if ("youtube".equalsIgnoreCase(video.getProvider())) {
            return VideoPlayerYouTubeFragment.newInstance(video);
        } else if ("vimeo".equalsIgnoreCase(video.getProvider())) {
            return VideoPlayerVimeoFragment.newInstance(video);
        } else if ("twitch".equalsIgnoreCase(video.getProvider())) {
            return VideoPlayerTwitchFragment.newInstance(video);
        } else {
            timber.log.Timber.e("getVideoPlayerFragment: unrecognized video provider, %s",
                    video.getProvider());
        }
        return null;
    }

    private void loadVideo() {
        // Replace the video player fragment
        if (mPlayerFragment instanceof IVideoPlayerFragment) {
            ((IVideoPlayerFragment) mPlayerFragment).release();
        }
        // The previous fragment has already been released when this runs.
        mPlayerFragment = getVideoPlayerFragment(mVideo);
        // With no matching player the activity shows a toast and finishes.
        if (mPlayerFragment == null) {
            Toast.makeText(this, R.string.vpl_toast_cannot_play_video, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // replace removes whatever fragment is in the container, so only one player is
            // attached at a time.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.video_container, mPlayerFragment)
                    .commit();
        }
    }

    private void loadVideoInfo() {
        mDisposable.add(
                mViewModel.getVideoInfo(mVideo.getId(), mVideo.getProvider())
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(response -> {
                            timber.log.Timber.d("accept: info response = [" + response + "]");

                            // A null response leaves the screen unchanged; a failed response or
                            // one without a video falls back to the video already held.
                            if (response != null) {
                                if (response.isSuccess()) {
                                    Video video = response.getVideo();
                                    if (video != null) {
                                        updateVideoInfo(video);
                                        return;
                                    }
                                }

                                timber.log.Timber.e("accept: failed to get info response, %s", response.getErrorMsg());
                                updateVideoInfo(mVideo);
                            }
                        }, e -> {
                            timber.log.Timber.e("error: failed to get info response, %s", e.getMessage());

                            // The error path uses the same fallback, so the info rows still show
                            // the passed-in video.
                            updateVideoInfo(mVideo);
                        })
        );
    }

    private void loadRelatedVideos() {
        String id = mVideo.getId();

        String title = mVideo.getTitle();
        // The search title is cut to 25 characters and then back to the last space so no word is
        // split: "The quick brown fox jumps over the lazy dog" becomes "The quick brown fox jumps"
        // and then "The quick brown fox". A cut with no space after index 0 keeps all 25
        // characters.
        if (!TextUtils.isEmpty(title) && title.length() > 25) {
            title = title.substring(0, 25);
            int spaceIdx = title.lastIndexOf(" ");
            if (spaceIdx > 0) {
                title = title.substring(0, spaceIdx);
            }
        }

        String providerName = mVideo.getProvider();
        // The current id goes in as the view model's excludeId argument, alongside the shortened
        // title and the provider.
        mDisposable.add(
                mViewModel.getRelatedVideos(id, title, providerName)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(response -> {
                            timber.log.Timber.d("accept: related response = [" + response + "]");
                            // The spinner is hidden on every outcome, success or not.
                            mProgressBar.setVisibility(View.GONE);

                            if (response != null) {
                                // Items are set even for a failed response; setItems treats a null
                                // or empty list as clearing.
                                mAdapter.setItems(response.getVideos());
                                mEmptyText.setVisibility(View.GONE);

                                // The empty text appears when the call failed or returned no
                                // videos; a non-empty error message picks the service-unavailable
                                // text, otherwise the no-results text.
                                if (!response.isSuccess() || response.getVideos().size() == 0) {
                                    if (!TextUtils.isEmpty(response.getErrorMsg())) {
                                        timber.log.Timber.d("accept: error loading related results, %s", response.getErrorMsg());
                                        mEmptyText.setText(R.string.vpl_error_service_unavailable);
                                    } else {
                                        mEmptyText.setText(R.string.vpl_no_results);
                                    }
                                    mEmptyText.setVisibility(View.VISIBLE);
                                }
                            } else {
                                mEmptyText.setVisibility(View.GONE);
                            }
                        }, e -> {
                            timber.log.Timber.e("error: failed to get related response, %s", e.getMessage());

                            mProgressBar.setVisibility(View.GONE);
                            mEmptyText.setText(R.string.vpl_error_service_unavailable);
                            mEmptyText.setVisibility(View.VISIBLE);
                        })
        );
    }

    /**
     * Accepts null, which blanks title and channel, hides the view count and removes the overflow
     * click handler.
     */
    private void updateVideoInfo(@Nullable Video video) {
        title.setText(video != null ? video.getTitle() : "");
        channel.setText(video != null ? video.getUser().getName() : "");
        try {
            // The view count arrives as a string and is shown only if it parses as a long above
            // zero: "1500" goes through VideoPlayerUtils.formatViewCount, while "0", blank or
            // "abc" hides the row.
            if (video != null && !TextUtils.isEmpty(video.getViews())) {
                long views = Long.parseLong(video.getViews());
                if (views > 0) {
                    extra.setText(getString(R.string.vpl_video_views, VideoPlayerUtils.formatViewCount(views)));
                    extra.setVisibility(View.VISIBLE);
                } else {
                    extra.setVisibility(View.GONE);
                }
            } else {
                extra.setVisibility(View.GONE);
            }
        } catch (NumberFormatException e) {
            extra.setVisibility(View.GONE);
        }
        // The menu opened here acts on mVideo, not on the video passed to this method.
        overflow.setOnClickListener(video != null ?
                this::showOverflowMenu : null);
    }

    private void showOverflowMenu(View view) {
        PopupMenu popup = new PopupMenu(this, view);
        popup.inflate(R.menu.vpl_video_info_item_overflow);
        popup.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.item_open_link) {
                try {
                    // Any exception, such as no installed app able to open the link, becomes a
                    // toast instead of a crash.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getPublicVideoUrl(mVideo))));
                } catch (Exception e) {
                    Toast.makeText(VideoPlayerActivity.this, R.string.vpl_toast_activity_not_found, Toast.LENGTH_SHORT)
                            .show();
                }
                return true;
            }
            if (item.getItemId() == R.id.item_share) {
                try {
                    // Shares the title as subject and the public URL as plain text through a
                    // system chooser.
                    startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND)
                            .putExtra(Intent.EXTRA_SUBJECT, mVideo.getTitle())
                            .putExtra(Intent.EXTRA_TEXT, getPublicVideoUrl(mVideo))
                            .setType("text/plain"), getString(R.string.vpl_share_via)));
                } catch (Exception e) {
                    Toast.makeText(VideoPlayerActivity.this, R.string.vpl_toast_activity_not_found, Toast.LENGTH_SHORT)
                            .show();
                }
                return true;
            }
            // Items not handled here return false so the popup passes them on.
            return false;
        });
        popup.show();
    }

    private String getPublicVideoUrl(Video video) {
        String url;
        if ("vimeo".equalsIgnoreCase(video.getProvider())) {
            // Strip the "api." host prefix and the "videos/" path segment
            url = video.getUrl().replace("api.", "").replace("videos/", "");
        } else {
            url = video.getUrl();
        }
        return url;
    }

    /**
     * Holds only video rows; ads are placed by the wrapping MoPub adapter, so positions here count
     * videos only.
     */
    class RelatedVideosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int TYPE_ITEM = 1;

        private final List<AdapterItem> mAdapterItems = new ArrayList<>();

        private final LayoutInflater mLayoutInflater;
        private final VideoClickListener mListener;

        RelatedVideosAdapter(Context context, VideoClickListener listener) {
            mLayoutInflater = LayoutInflater.from(context);
            mListener = listener;
        }

        @NonNull @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder result;
            // TYPE_ITEM is the only view type; any other type throws.
            switch (viewType) {
                case TYPE_ITEM:
                    View itemView = mLayoutInflater.inflate(R.layout.vpl_video_list_item, parent, false);
                    result = new RelatedItemHolder(itemView);

                    break;
                default:
                    throw new IllegalArgumentException("unrecognized adapter item");
            }

            return result;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof RelatedItemHolder) {
                // Every stored item is a VideoAdapterItem, so the cast holds for each position.
                final VideoAdapterItem item = (VideoAdapterItem) mAdapterItems.get(position);
                ((RelatedItemHolder) holder).bindTo(item.video);
                // The bound position goes to onVideoClick, which uses it only to tell real taps
                // from -1 replays.
                holder.itemView.setOnClickListener(v -> {
                    if (mListener != null) {
                        mListener.onVideoClick(position, item.video);
                    }
                });
            }
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapterItems.get(position).type;
        }

        @Override public int getItemCount() {
            return mAdapterItems.size();
        }

        /**
         * Replaces the whole list: removal of all old rows is announced before any insert, and a
         * null or empty list leaves the adapter empty after only the removal notice.
         */
        void setItems(List<Video> videos) {
            int itemCount = getItemCount();
            mAdapterItems.clear();
            if (itemCount > 0) {
                notifyItemRangeRemoved(0, itemCount);
            }
            if (videos != null && videos.size() > 0) {
                for (Video video : videos) {
                    mAdapterItems.add(new VideoAdapterItem(video));
                }
                notifyItemRangeInserted(0, getItemCount());
            }
        }

        class RelatedItemHolder extends VideoItemHolder {
            RelatedItemHolder(@NonNull View itemView) {
                super(itemView);
            }

            @Override protected void bindTo(@NonNull Video video) {
                super.bindTo(video);
                // Related rows hide the duration view that VideoItemHolder provides.
                duration.setVisibility(View.GONE);
            }
        }

        class VideoAdapterItem extends AdapterItem {
            private final Video video;
            VideoAdapterItem(Video video) {
                super(TYPE_ITEM);
                this.video = video;
            }
        }

        abstract class AdapterItem {
            /**
             * Row type returned by getItemViewType and matched in onCreateViewHolder.
             */
            private final int type;

            AdapterItem(int type) {
                this.type = type;
            }
        }
    }
}
