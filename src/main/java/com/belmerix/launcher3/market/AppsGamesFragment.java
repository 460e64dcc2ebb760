/*
 * Lists the app offers (AppCpa) of one category, sorted by payout, with MoPub native ads mixed in.
 * The category comes from the arguments set by newInstance. onViewCreated observes
 * TabbedMarketViewModel's LiveData and pushes each sorted list into AppsGamesAdapter. The
 * RecyclerView does not use that adapter directly but the MoPubRecyclerAdapter wrapping it. Row
 * taps and the overflow menu's "More Info" both go to AppCpaClickHandler, which is registered as
 * an observer of the fragment lifecycle. The progress bar stays visible while the list has no
 * items.
 */
package com.belmerix.launcher3.market;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.launcher3.Utilities;
import com.mopub.nativeads.MoPubNativeAdPositioning;
import com.mopub.nativeads.MoPubRecyclerAdapter;
import com.belmerix.launcher3.ads.NativeAdClickListener;
import com.belmerix.launcher3.ads.NativeAdLoadedListener;
import com.belmerix.launcher3.ads.NativeAdUtils;
import com.belmerix.launcher3.cpa.AppCpa;
import com.belmerix.launcher3.cpa.AppCpaClickHandler;
import com.belmerix.launcher3.network.ImageLoader2;
import com.belmerix.launcher3.theme.valentine.R;
import com.belmerix.launcher3.util.BundleBuilder;
import com.belmerix.launcher3.util.OnItemClickListener;
import com.belmerix.launcher3.view.BaseRecyclerAdapter;
import com.belmerix.launcher3.view.SpaceItemDecoration2;
import com.belmerix.utilities.ads.adapter.MoPubAdapterFactory;
import com.belmerix.utilities.analytics.AnalyticsTracker;

import java.util.Collections;
import java.util.List;

public class AppsGamesFragment extends Fragment {
    /**
     * Wraps adapter and inserts native ads. It is created in onCreate, set on the RecyclerView in
     * onCreateView and destroyed in onDestroy.
     */
    private MoPubRecyclerAdapter adRecyclerAdapter;

    private AppsGamesAdapter adapter;

    private ProgressBar progressBar;
    private AnalyticsTracker analytics;
    private AppCpaClickHandler clickHandler;

    public static AppsGamesFragment newInstance(String category) {
        AppsGamesFragment fragment = new AppsGamesFragment();

        // Keeps the category in the fragment arguments, which the framework restores when the
        // fragment is recreated.
        fragment.setArguments(new BundleBuilder()
                .put("category", category)
                .build());

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        analytics = AnalyticsTracker.getInstance(getActivity());
        clickHandler = new AppCpaClickHandler(getActivity());
        getLifecycle().addObserver(clickHandler);
        // onItemClick goes to BaseRecyclerAdapter as the item-click listener, and onItemOverflow
        // handles the overflow button through AppClickListener.
        adapter = new AppsGamesAdapter(getActivity(), this::onItemClick, this::onItemOverflow);

        // Only onChanged is handled. progressBar is null until onCreateView runs, hence the check.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (progressBar != null) {
                    progressBar.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                }
            }
        });

        // The first ad goes at position 3, then one every 8 positions after it, e.g. 3, 11, 19.
        MoPubNativeAdPositioning.MoPubClientPositioning adPositioning = new MoPubNativeAdPositioning.MoPubClientPositioning()
                .addFixedPosition(3)
                .enableRepeatingPositions(8);

        adRecyclerAdapter = MoPubAdapterFactory.createAdapter(getActivity(), adapter, adPositioning, NativeAdUtils.createRenderers());
        // Ad loads are reported to analytics under the "market" tag.
        adRecyclerAdapter.setAdLoadedListener(new NativeAdLoadedListener("market", analytics));
    }

    private void onItemClick(View itemView, AppCpa cpa) {
        clickHandler.handleClick(cpa);
    }

    /**
     * The index is not needed. The popup is anchored to the overflow button.
     */
    private void onItemOverflow(View overflowButton, AppCpa cpa, int index) {
        showMoreMenu(overflowButton, cpa);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_apps_games, container, false);
        progressBar = view.findViewById(com.mopub.mobileads.facebook.R.id.progress_bar);

        int padding = Utilities.pxFromDp(8f);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        // The bottom padding adds the navigation bar height to the 8dp padding, so the last row
        // can scroll clear of the navigation bar.
        recyclerView.setPadding(padding, padding, padding, padding + Utilities.getNavigationBarHeight(getActivity()));
        recyclerView.addItemDecoration(new SpaceItemDecoration2(Utilities.pxFromDp(8f)));
        // The touch listener receives the ad adapter and the analytics tracker.
        recyclerView.addOnItemTouchListener(new NativeAdClickListener(getActivity(), adRecyclerAdapter, analytics));
        recyclerView.setAdapter(adRecyclerAdapter);

        // Ad loading starts on every view creation, using the native ad unit string.
        NativeAdUtils.loadAds(getActivity().getContentResolver(), adRecyclerAdapter, getString(R.string.native_apps_games));

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        // If there are no arguments, a null category is passed to the ViewModel as is.
        String category = args != null ? args.getString("category") : null;

        // ViewModelProviders.of(this) scopes the ViewModel to this fragment, so each tab has its
        // own instance.
        TabbedMarketViewModel viewModel = ViewModelProviders.of(this).get(TabbedMarketViewModel.class);
        viewModel.loadAppsByCategory(category).observe(this, this::showApps);
    }

    private void showApps(List<AppCpa> apps) {
        if (apps != null) {
            // Sorts the delivered list in place with AppCpa.BY_PAYOUT before handing it to the
            // adapter. A null list is ignored and the current items are kept.
            Collections.sort(apps, AppCpa.BY_PAYOUT);
            adapter.setItems(apps);
        }
    }

    @Override
    public void onDestroy() {
        // Destroys the ad adapter before the fragment itself is torn down.
        adRecyclerAdapter.destroy();
        super.onDestroy();
    }

    /**
     * Shows a context menu that contains other options
     *
     * @param view The view location of the menu
     */
    private void showMoreMenu(View view, AppCpa cpa) {
        PopupMenu menu = new PopupMenu(getActivity(), view);
        // The menu has a single item (id 1, order 1). Selecting it does the same as tapping the
        // row.
        menu.getMenu().add(Menu.NONE, 1, 1, "More Info").setOnMenuItemClickListener(item -> onMoreInfoSelected(cpa, item));
        menu.show();
    }

    private boolean onMoreInfoSelected(AppCpa cpa, MenuItem item) {
        clickHandler.handleClick(cpa);
        // Returning true marks the menu click as handled.
        return true;
    }

    /**
     * Receives the clicked view, the offer and its adapter index. onItemOverflow matches this
     * signature.
     */
    public interface AppClickListener {
        void onClick(View view, AppCpa cpa, int position);
    }

    class AppsGamesAdapter extends BaseRecyclerAdapter<AppCpa, AppsGamesAdapter.AppViewHolder> {
        private final AppClickListener listener;

        AppsGamesAdapter(Context context, OnItemClickListener<AppCpa> onItemClickListener, AppClickListener listener) {
            super(context, onItemClickListener);
            this.listener = listener;
        }

        @NonNull
        @Override
        public AppViewHolder onCreateItemViewHolder(LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
            return new AppViewHolder(inflater.inflate(R.layout.fragment_apps_games_item, parent, false));
        }

        @Override
        protected void onBindItem(AppViewHolder holder, AppCpa cpa, int index) {
            ImageLoader2.with(holder.icon)
                    .load(cpa.icon)
                    .into(holder.icon);

            holder.title.setText(cpa.title);

            // E.g. starRating "4.5" and description "Fun" give "4.5 ★ - Fun". The first '-' is at
            // index 6, so "4.5 ★ " is bold. The format always contains " - ", so indexOf never
            // returns -1, but a '-' inside starRating would end the bold span early.
            String description = String.format("%s ★ - %s", cpa.starRating, cpa.appDescription);
            SpannableStringBuilder s = new SpannableStringBuilder(description);
            s.setSpan(new StyleSpan(Typeface.BOLD), 0, description.indexOf('-'), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.ratingText.setText(s);

            // Holders are recycled, so the listener is reset on every bind to capture the current
            // offer and index.
            holder.overflowButton.setOnClickListener(view -> notifyClick(holder, cpa, index, view));
        }

        private void notifyClick(AppViewHolder holder, AppCpa cpa, int index, View view) {
            // Passes the holder's overflow button as the anchor. Clicks are dropped when no
            // listener was given.
            if (listener != null)
                listener.onClick(holder.overflowButton, cpa, index);
        }

        class AppViewHolder extends RecyclerView.ViewHolder {

            private final ImageView icon;
            private final TextView title;
            private final TextView ratingText;
            private final ImageView overflowButton;

            AppViewHolder(@NonNull View itemView) {
                super(itemView);

                // Icon and title use the platform android.R ids, so the item layout must declare
                // them.
                icon = itemView.findViewById(android.R.id.icon);
                title = itemView.findViewById(android.R.id.title);
                ratingText = itemView.findViewById(R.id.star_rating);
                overflowButton = itemView.findViewById(R.id.overflow);
            }
        }
    }
}
