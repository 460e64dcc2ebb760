/*
 * Shows a paged list of news articles with native ads mixed in, and opens a tapped article in the
 * in-app browser, sometimes after a full-screen interstitial ad. onCreate builds the article
 * adapter, wraps it in an ad-inserting adapter and asks the view model for page 1. An
 * endless-scroll listener calls loadNextPage for later pages while the last response said more
 * exist, and handleNewsResponse replaces the list for page 1 and appends for any other page. Taps
 * go through a counter that decides whether the interstitial comes first; in that case the article
 * waits in pendingItem and is opened from onResume.
 */
package com.belmerix.launcher3.custom.feed.news;

import android.arch.lifecycle.ViewModelProviders;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.launcher3.Utilities;
import com.bumptech.glide.Glide;
import com.mopub.mobileads.DefaultInterstitialAdListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.nativeads.MoPubNativeAdPositioning;
import com.mopub.nativeads.MoPubRecyclerAdapter;
import com.belmerix.browser.lib.activity.BrowserActivity;
import com.belmerix.launcher3.ads.NativeAdUtils;
import com.belmerix.launcher3.api.news.model.FeedItem;
import com.belmerix.launcher3.api.news.model.NewsResponse;
import com.belmerix.launcher3.livedata.ApiResponse;
import com.belmerix.launcher3.theme.valentine.R;
import com.belmerix.launcher3.util.OnItemClickListener;
import com.belmerix.launcher3.util.SafeAppCompatActivity;
import com.belmerix.launcher3.view.BaseRecyclerAdapter;
import com.belmerix.launcher3.view.EndlessScrollListener2;
import com.belmerix.launcher3.view.SpaceItemDecoration2;
import com.belmerix.utilities.ads.AdHelperMoPubInterstitial;
import com.belmerix.utilities.ads.adapter.MoPubAdapterFactory;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.Collections;
import java.util.List;

public class TopStoriesActivity extends SafeAppCompatActivity implements OnItemClickListener<FeedItem> {
    private TopStoriesViewModel viewModel;
    /**
     * Last page requested, starting at 1; loadNextPage raises it and a failed later page lowers it
     * again.
     */
    private int page = 1;
    /**
     * Taken from the latest successful response and false until one arrives, so no next page is
     * requested before page 1 has loaded.
     */
    private boolean hasMorePages;
    private EndlessScrollListener2 scrollListener;
    private TopStoriesAdapter adapter;
    /**
     * Kept in the saved instance state so the interstitial pacing survives a rotation.
     */
    private int articleClickCount;
    /**
     * Article held back while the interstitial is on screen; openArticle clears it so onResume
     * opens it only once.
     */
    private FeedItem pendingItem;
    private AdHelperMoPubInterstitial interstitialAd;
    /**
     * Set by the failure callback; onResume uses it to try loading the ad again.
     */
    private boolean interstitialFailed;

    public static void start(Context context) {
        Intent intent = new Intent(context, TopStoriesActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrap the context with ViewPump
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("articleClickCount", articleClickCount);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        articleClickCount = savedInstanceState.getInt("articleClickCount");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set up the RecyclerView adapter
        adapter = new TopStoriesAdapter(this, this);

        viewModel = ViewModelProviders.of(this).get(TopStoriesViewModel.class);

        interstitialAd = new AdHelperMoPubInterstitial(this, getString(R.string.interstitial_news_view), "top_stories");
        interstitialAd.setAdListener(new DefaultInterstitialAdListener() {
            @Override
            public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                // Reloads right after dismissal so an ad can be ready for the next qualifying tap.
                interstitialAd.load();
            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                // No retry here; the new load waits for the next onResume.
                interstitialFailed = true;
            }
        });
        interstitialAd.load();

        setContentView(R.layout.activity_top_stories);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // First native ad at adapter position 2, then one again every 6 positions after it.
        MoPubNativeAdPositioning.MoPubClientPositioning positioning = new MoPubNativeAdPositioning.MoPubClientPositioning().addFixedPosition(2).enableRepeatingPositions(6);
        // The RecyclerView gets this wrapper, while articles are set on the inner adapter, so ad
        // slots never show up in the article list.
        MoPubRecyclerAdapter recyclerAdapter = MoPubAdapterFactory.createAdapter(this, adapter, positioning, NativeAdUtils.createRenderers());
        NativeAdUtils.loadAds(getContentResolver(), recyclerAdapter, getString(R.string.native_news_view));

        // Set up the RecyclerView
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new SpaceItemDecoration2(Utilities.pxFromDp(8)));
        recyclerView.setAdapter(recyclerAdapter);

        // loadNextPage returns whether a load started; handleNewsResponse calls resetLoading so
        // the listener can fire again.
        scrollListener = new EndlessScrollListener2(recyclerView, this::loadNextPage);
        recyclerView.addOnScrollListener(scrollListener);

        loadPage(page);
    }

    /**
     * Does nothing once the last response said there are no more results.
     */
    private boolean loadNextPage() {
        if (hasMorePages) {
            ++page;
            loadPage(page);
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Retries an ad whose load failed, at most once per resume.
        if (interstitialFailed) {
            interstitialFailed = false;
            interstitialAd.load();
        }
        // On first start this is null; after an interstitial it holds the tapped article.
        if (pendingItem != null) {
            openArticle(pendingItem);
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

    @Override
    public void onItemClick(View view, FeedItem newsItem) {
        articleClickCount += 1;
        // The ad comes first on taps 2, 5, 8 and so on, and only if it is loaded. Otherwise the
        // article opens at once and that turn passes, so a tap 5 with no ad ready makes tap 8 the
        // next chance.
        if ((articleClickCount == 2 || articleClickCount % 3 == 2) && interstitialAd.isReady()) {
            pendingItem = newsItem;
            interstitialAd.show();
        } else {
            openArticle(newsItem);
        }
    }

    /**
     * Opens the link in the in-app BrowserActivity and falls back to a system chooser if that
     * activity cannot be started. The finally block clears pendingItem whatever happens, so
     * onResume never opens the same article twice.
     */
    private void openArticle(FeedItem newsItem) {
        Uri uri = Uri.parse(newsItem.getLink());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            ComponentName cn = new ComponentName(this, BrowserActivity.class);
            startActivity(intent.setComponent(cn));
        } catch (ActivityNotFoundException e) {
            intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(Intent.createChooser(intent, "Open with"));
        } finally {
            pendingItem = null;
        }
    }

    private void loadPage(int page) {
        // Asks for 50 items per page; the observer is bound to this activity's lifecycle, and the
        // lambda keeps the page number the request was made for.
        viewModel.fetchNews(page, 50).observe(this, response -> handleNewsResponse(page, response));
    }

    private void handleNewsResponse(int page, ApiResponse<NewsResponse> response) {
        // Runs on success and on failure, so a failed page does not stop further scroll loads.
        scrollListener.resetLoading();
        if (response == null || !response.isSuccessful()) {
            // A failed later page is asked for again on the next scroll.
            if (page > 1 && page == this.page) {
                // Only the newest request rolls back: if page 4 was already asked for when page 3
                // fails, page stays at 4. A failed page 1 is never rolled back.
                --this.page;
            }
            return;
        }

        NewsResponse newsResponse = response.body;

        // A missing body counts as an empty list, which on page 1 clears what was shown.
        List<FeedItem> articles = newsResponse != null ? newsResponse.getFeedItems() : Collections.emptyList();
        if (page == 1) {
            adapter.setItems(articles);
        } else {
            adapter.appendItems(articles);
        }

        // A missing body also stops further paging.
        hasMorePages = newsResponse != null && newsResponse.getHasMoreResults();
    }

    /**
     * Gets the activity as its click listener, so taps reach onItemClick.
     */
    class TopStoriesAdapter extends BaseRecyclerAdapter<FeedItem, TopStoriesAdapter.ArticleViewHolder> {
        TopStoriesAdapter(Context context, OnItemClickListener<FeedItem> itemClickListener) {
            super(context, itemClickListener);
        }

        @NonNull
        @Override
        public ArticleViewHolder onCreateItemViewHolder(LayoutInflater inflater, @NonNull ViewGroup viewGroup, int viewType) {
            return new ArticleViewHolder(inflater.inflate(R.layout.activity_top_stories_item_article, viewGroup, false));
        }

        @Override
        protected void onBindItem(ArticleViewHolder holder, FeedItem item, int position) {
            holder.bind(item);
        }

        class ArticleViewHolder extends RecyclerView.ViewHolder {
            private final ImageView imageView;
            private final TextView sourceView;
            private final TextView titleView;
            private final TextView summaryView;

            ArticleViewHolder(@NonNull View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.image);
                sourceView = itemView.findViewById(R.id.source);
                titleView = itemView.findViewById(R.id.title);
                summaryView = itemView.findViewById(R.id.summary);
            }

            void bind(FeedItem newsItem) {
                // Glide loads the image asynchronously and tied to the view, so a recycled
                // holder's new request takes the place of the old one.
                Glide.with(imageView)
                        .load(newsItem.getImage())
                        .into(imageView);
                sourceView.setText(newsItem.getSource());
                titleView.setText(newsItem.getTitle());
                summaryView.setText(newsItem.getBody());
            }
        }
    }
}
