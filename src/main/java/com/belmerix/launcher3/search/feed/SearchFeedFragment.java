/*
 * Shows a search screen with a fixed row of app shortcuts above a refreshable feed of sponsored
 * articles, with MoPub native ads mixed into the feed. The host activity must supply an
 * ArticleClickListener and may supply a FeedScrollListener, both captured in onAttach; onCreate
 * builds the article adapter and obtains SearchFeedViewModel. onCreateView wires the shortcut row,
 * pull-to-refresh, the ad-wrapping adapter and scroll forwarding, then starts loading ads.
 * onViewCreated subscribes to the view model's articles and requests page 0. Pulling to refresh
 * clears the adapter and resets the page, and each non-loading result that carries articles
 * replaces the adapter's contents.
 */
package com.belmerix.launcher3.search.feed;

import android.arch.lifecycle.ViewModelProviders;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.launcher3.Utilities;
import com.android.launcher3.util.Themes;
import com.android.volley.toolbox.ImageLoader;
import com.crashlytics.android.Crashlytics;
import com.mopub.nativeads.MoPubNativeAdPositioning;
import com.mopub.nativeads.MoPubRecyclerAdapter;
import com.velvotia.calculatorlib.activities.SplashActivity;
import com.velvotia.clocklib.activities.ClockSplashActivity;
import com.velvotia.contactslib.activities.ContactSplashActivity;
import com.velvotia.drawlib.activities.DrawSplashActivity;
import com.belmerix.browser.lib.activity.BrowserActivity;
import com.belmerix.launcher3.HubLauncherApplication;
import com.belmerix.launcher3.ads.NativeAdClickListener;
import com.belmerix.launcher3.ads.NativeAdUtils;
import com.belmerix.launcher3.api.sponsored.model.SponsoredContentArticle;
import com.belmerix.launcher3.games.GameListActivity;
import com.belmerix.launcher3.market.TabbedMarketActivity;
import com.belmerix.launcher3.personalize.PersonalizeActivity;
import com.belmerix.launcher3.resource.Resource;
import com.belmerix.launcher3.resource.Status;
import com.belmerix.launcher3.theme.valentine.R;
import com.belmerix.launcher3.util.FeedScrollListener;
import com.belmerix.launcher3.util.OnItemClickListener;
import com.belmerix.launcher3.view.BaseRecyclerAdapter;
import com.belmerix.launcher3.view.SpaceItemDecoration2;
import com.belmerix.utilities.analytics.AnalyticsTracker;
import com.belmerix.videoplayer.lib.ui.VideosListActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import logging.Logger;

public class SearchFeedFragment extends Fragment {

    private AnalyticsTracker analytics;
    private SearchFeedViewModel viewModel;
    /**
     * False until the first non-empty result is shown; later results are shuffled, so a refresh
     * that returns the same articles still reorders them.
     */
    private boolean hasLoaded;
    /**
     * Wraps articleAdapter and inserts ads; rebuilt in every onCreateView and destroyed in
     * onDestroy.
     */
    private MoPubRecyclerAdapter adRecyclerAdapter;
    private FeedAdapter articleAdapter;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView articlesRecyclerView;
    private ProgressBar progressBar;
    private FeedScrollListener scrollListener;
    /**
     * Required: onAttach throws if the host does not implement it, and it is passed into
     * FeedAdapter.
     */
    private FeedAdapter.ArticleClickListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Logger.debug("onAttach: ");
        if (context instanceof FeedAdapter.ArticleClickListener) {
            listener = (FeedAdapter.ArticleClickListener) context;
        } else {
            throw new IllegalArgumentException("Activity must implement OnArticleClickListener");
        }
        if (context instanceof FeedScrollListener) {
            scrollListener = (FeedScrollListener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("onCreate: ");
        analytics = AnalyticsTracker.getInstance(getActivity());
        // If creating the adapter throws, the error is logged and reported and articleAdapter
        // stays null; refreshArticles and onArticlesChanged then skip the adapter.
        try {
            ImageLoader imageLoader = HubLauncherApplication.getInstance().getImageLoader();
            articleAdapter = new FeedAdapter(getActivity(), imageLoader, listener);
        } catch (Exception error) {
            Logger.error("onCreate: error creating search feed adapter, %s", error.getMessage());
            Crashlytics.logException(error);
        }
        // Scoped to this fragment, so the view model and its loaded articles outlive view
        // recreation but not the fragment itself.
        viewModel = ViewModelProviders.of(this).get(SearchFeedViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Logger.debug("onCreateView: ");
        View view = inflater.inflate(R.layout.fragment_search_feed, container, false);

        progressBar = view.findViewById(R.id.progress_bar);

        ShortcutAdapter shortcutAdapter = new ShortcutAdapter(getActivity(),
                (v, item) -> onShortcutClicked(v, item));
        // Each label is also the analytics element value when tapped; bindShortcut loads every
        // icon by resolving the shortcut's component.
        shortcutAdapter.setItems(Arrays.asList(
                new Shortcut("Browser", new ComponentName(getActivity(), BrowserActivity.class)),
                new Shortcut("Videos", new ComponentName(getActivity(), VideosListActivity.class)),
                new Shortcut("Games", new ComponentName(getActivity(), GameListActivity.class)),
                new Shortcut("Themes", new ComponentName(getActivity(), PersonalizeActivity.class)),
                new Shortcut("Market", new ComponentName(getActivity(), TabbedMarketActivity.class)),
                new Shortcut("Calculator", new ComponentName(getActivity(), SplashActivity.class)),
                new Shortcut("Clock", new ComponentName(getActivity(), ClockSplashActivity.class)),
                new Shortcut("Contacts", new ComponentName(getActivity(), ContactSplashActivity.class)),
                new Shortcut("Draw", new ComponentName(getActivity(), DrawSplashActivity.class)),
                new Shortcut("Flashlight", new ComponentName(getActivity(), com.velvotia.flashlightlib.activities.SplashActivity.class)),
                new Shortcut("Notes", new ComponentName(getActivity(), com.velvotia.noteslib.activities.SplashActivity.class))
        ));

        RecyclerView shortcutsRecycler = view.findViewById(R.id.shortcuts_recycler_view);
        shortcutsRecycler.addItemDecoration(new SpaceItemDecoration2(Utilities.pxFromDp(8f)));
        shortcutsRecycler.setAdapter(shortcutAdapter);

        refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeColors(Themes.getAttrColor(view.getContext(), android.R.attr.colorPrimary));
        refreshLayout.setOnRefreshListener(() -> refreshArticles());
        // Runs once after the first layout and then removes itself, to place the refresh spinner
        // below the shortcut row: if the shortcuts end at 200 px, the spinner starts at 200 and
        // ends at 300.
        refreshLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                refreshLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int shortcutsHeight = shortcutsRecycler.getBottom();
                refreshLayout.setProgressViewOffset(true, shortcutsHeight, (int) (shortcutsHeight * 1.5f));
            }
        });

        // onCreateView can run again for the same fragment, so any adapter left from an earlier
        // view is destroyed before a new one is built.
        if (adRecyclerAdapter != null) {
            adRecyclerAdapter.destroy();
        }
        adRecyclerAdapter = com.belmerix.utilities.ads.adapter.MoPubAdapterFactory.create(
                getActivity(),
                articleAdapter,
                new MoPubNativeAdPositioning.MoPubClientPositioning()
                        .addFixedPosition(2)
                        .enableRepeatingPositions(6),
                NativeAdUtils.createRenderers()
        );

        adRecyclerAdapter.setAdLoadedListener(new com.belmerix.launcher3.ads.NativeAdLoadedListener("search", analytics));

        articlesRecyclerView = view.findViewById(R.id.articles_recycler_view);
        articlesRecyclerView.setItemAnimator(
                new animation.recyclerview.item.animators.InterpolatedItemAnimator(new OvershootInterpolator(1f)));
        articlesRecyclerView.addItemDecoration(new SpaceItemDecoration2(Utilities.pxFromDp(8f)));
        articlesRecyclerView.addOnItemTouchListener(new NativeAdClickListener(getActivity(), adRecyclerAdapter, analytics));
        // Only scroll state changes are forwarded here; scroll offsets are forwarded from the
        // NestedScrollView in onScrollChanged.
        articlesRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(recyclerView, newState);
                }
            }
        });
        articlesRecyclerView.setAdapter(adRecyclerAdapter);

        NestedScrollView scrollView = view.findViewById(R.id.scroll_view);
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener)
                (v, scrollX, scrollY, oldScrollX, oldScrollY) -> onScrollChanged(v, scrollX, scrollY,
                        oldScrollX, oldScrollY));

        // Ads start loading as soon as the view is built, using the native_search ad unit string.
        NativeAdUtils.loadAds(
                getActivity().getContentResolver(),
                adRecyclerAdapter,
                getResources().getString(R.string.native_search)
        );

        return view;
    }

    /**
     * Logs launch_shortcut with the screen and label, then starts the component as the root of a
     * new, cleared task. A failed launch, such as ActivityNotFoundException, shows a toast instead
     * of crashing.
     */
    private void onShortcutClicked(View view, Shortcut item) {
        Map<String, String> params = new HashMap<>(2);
        params.put("screen", "search");
        params.put("element", item.label);
        trackEvent("launch_shortcut", params);
        try {
            startActivity(new Intent(Intent.ACTION_MAIN)
                    .setComponent(item.component)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        } catch (Exception error) {
            Logger.error("onCreateView: error launching shortcut, %s", error.getMessage());
            Toast.makeText(getActivity(), R.string.activity_not_available, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clearing the adapter and setting page 0 again makes the view model fetch anew, because
     * LiveData.setValue notifies observers even when the value is unchanged; onArticlesChanged
     * later stops the spinner. Without an adapter, the spinner is stopped at once so it does not
     * keep spinning.
     */
    private void refreshArticles() {
        if (articleAdapter != null) {
            articleAdapter.setArticles(null);
            viewModel.resetPage();
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Passes the outer scroll position as dy, with the articles list as the view; dx is always 0.
     */
    private void onScrollChanged(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (scrollListener != null) {
            scrollListener.onScrolled(articlesRecyclerView, 0, scrollY);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Removes observers from an earlier call so articles are not delivered twice. setPage(0)
        // only changes the page the first time, so a recreated view receives the last cached
        // result from LiveData instead of a new fetch.
        viewModel.getArticles().removeObservers(this);
        viewModel.getArticles().observe(this, resource -> onArticlesChanged(resource));
        viewModel.setPage(0);
    }

    private void onArticlesChanged(Resource<List<SponsoredContentArticle>> resource) {
        if (resource != null) {
            // The central progress bar shows only for loads that pull-to-refresh did not start,
            // since a refresh already shows the swipe spinner.
            progressBar.setVisibility(resource.status == Status.LOADING && !refreshLayout.isRefreshing()
                    ? View.VISIBLE
                    : View.GONE);
            List<SponsoredContentArticle> articles = resource.data;
            // Loading emissions are ignored for the list. A non-loading result that is null or
            // empty only stops the refresh spinner and leaves the adapter as it is.
            if (articles != null && articles.size() > 0 && resource.status != Status.LOADING) {
                if (hasLoaded) {
                    Collections.shuffle(articles);
                }
                hasLoaded = true;
                if (articleAdapter != null) {
                    articleAdapter.setArticles(articles);
                }
                refreshLayout.setRefreshing(false);
                articlesRecyclerView.scrollToPosition(0);
                // The analytics event fires only for SUCCESS, not for other non-loading statuses
                // that still carry data.
                if (resource.status == Status.SUCCESS) {
                    trackEvent("sponsored_content_loaded", null);
                }

            } else if (resource.status != Status.LOADING) {
                refreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Releases the ad adapter built in onCreateView.
        adRecyclerAdapter.destroy();
        super.onDestroy();
    }

    /**
     * Does nothing when analytics is null; a null params map logs the event without parameters.
     */
    public void trackEvent(String event, Map<String, String> params) {
        if (analytics != null) {
            if (params == null) {
                analytics.logEvent(event);
            } else {
                analytics.logEvent(event, params);
            }
        }
    }

    /**
     * Label and component for one shortcut tile; the label is also the analytics element value.
     */
    class Shortcut {
        private final String label;
        private final ComponentName component;

        public Shortcut(String label, ComponentName component) {
            this.label = label;
            this.component = component;
        }
    }

    /**
     * Binds Shortcut items to views inflated from the shortcut item layout; clicks go through the
     * listener handed to BaseRecyclerAdapter.
     */
    class ShortcutAdapter extends BaseRecyclerAdapter {

        private final PackageManager packageManager;

        ShortcutAdapter(Context context, OnItemClickListener<Shortcut> itemClickListener) {
            super(context, itemClickListener);
            packageManager = context.getPackageManager();
        }

        @Override
        protected void onBindItem(RecyclerView.ViewHolder holder, Object item, int position) {
            bindShortcut((ShortcutViewHolder) holder, (Shortcut) item, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateItemViewHolder(LayoutInflater inflater,
                                                              @NonNull ViewGroup parent, int viewType) {
            return createShortcutViewHolder(inflater, parent, viewType);
        }

        @NonNull
        public ShortcutViewHolder createShortcutViewHolder(LayoutInflater inflater,
                                                           @NonNull ViewGroup parent, int viewType) {
            return new ShortcutViewHolder(inflater.inflate(R.layout.fragment_search_feed_item_shortcut, parent, false));
        }

        /**
         * The icon comes from resolving the shortcut's component with ACTION_MAIN, and the label
         * from the Shortcut itself.
         */
        protected void bindShortcut(ShortcutViewHolder holder, Shortcut data, int position) {
            ResolveInfo resolveInfo = packageManager.resolveActivity(new Intent(Intent.ACTION_MAIN)
                    .setComponent(data.component), 0);
            holder.iconView.setImageDrawable(resolveInfo.loadIcon(packageManager));
            holder.labelView.setText(data.label);
        }

        class ShortcutViewHolder extends RecyclerView.ViewHolder {

            private final ImageView iconView;
            private final TextView labelView;

            ShortcutViewHolder(@NonNull View itemView) {
                super(itemView);
                iconView = itemView.findViewById(android.R.id.icon);
                labelView = itemView.findViewById(R.id.label);
            }
        }
    }
}
