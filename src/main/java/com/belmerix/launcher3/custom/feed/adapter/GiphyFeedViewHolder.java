/*
 * Shows a horizontal carousel of GIF items inside one feed card, with previous, next and refresh
 * buttons and a progress or error state for the card. bind builds a fresh GiphyAdapter for the
 * item list, swaps in new touch and preload listeners, and registers the holder for visibility
 * callbacks; when the list is null or empty it shows the error view instead. The inner
 * GiphyAdapter keeps one decoded GifDrawable slot per item, which an item holder fills when its
 * Glide load finishes and empties when Glide clears it. The outer selectedPosition, updated when
 * scrolling stops, decides through playOnly which single GIF animates, and onHidden stops them
 * all.
 */
package com.belmerix.launcher3.custom.feed.adapter;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.ListPreloader;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.util.ViewPreloadSizeProvider;
import com.belmerix.browser.lib.activity.BrowserActivity;
import com.belmerix.launcher3.custom.FeedActionListener;
import com.belmerix.launcher3.custom.feed.BaseFeedAdapter;
import com.belmerix.launcher3.api.gifs.GifItem;
import com.belmerix.launcher3.network.ImageLoader2;
import com.belmerix.launcher3.theme.valentine.R;
import com.belmerix.launcher3.util.VisibilityAware;
import com.belmerix.launcher3.view.CenterSnapHelper;
import logging.Logger;

import java.util.Collections;
import java.util.List;

/**
 * View holder for Giphy feed item
 */

public class GiphyFeedViewHolder extends BaseFeedAdapter.FeedViewHolder implements VisibilityAware {

    /**
     * Glide builder set to decode GIFs, shared by the adapter for both display loads and preload
     * requests.
     */
    private final RequestBuilder<GifDrawable> requestManager;
    /**
     * Learns the display size from an item image view so that preload requests decode GIFs at the
     * size the carousel shows.
     */
    private final ViewPreloadSizeProvider<GifItem> imageCache;

    private final ProgressBar progressBar;
    private final View errorView;
    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;

    private final ImageView prevButton;
    private final ImageView nextButton;
    private final ImageView refreshButton;

    /**
     * Index of the item allowed to animate. It is NO_POSITION (-1) while nothing is bound or no
     * item is fully on screen, and since -1 matches no index, playOnly then stops every GIF.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    /**
     * Kept so the next bind can remove the listener it replaces. Without that, each rebind of this
     * recycled holder would add another listener and report every touch once more.
     */
    private RecyclerView.OnItemTouchListener touchListener;
    /**
     * Plays the same role as touchListener for the Glide preloader, which is tied to one adapter
     * and so has to be replaced along with it.
     */
    private RecyclerView.OnScrollListener preloader;

    public GiphyFeedViewHolder(@NonNull View view) {
        super(view);

        requestManager = ImageLoader2.with(view.getContext()).asGif();
        imageCache = new ViewPreloadSizeProvider<>();

        errorView = view.findViewById(R.id.giphy_error);
        progressBar = view.findViewById(R.id.giphy_progress);

        recyclerView = view.findViewById(R.id.giphy_recycler_view);
        // The cast requires the layout to give this RecyclerView a LinearLayoutManager, which
        // findFirstCompletelyVisibleItemPosition and the smooth scrolls below depend on.
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        // The buttons are assigned further down, but this callback only runs on later scroll state
        // changes, by which time they are set.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // The position is read only once motion stops, so positions passed during a fling
                // never start a GIF.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // With five items and item 4 fully visible, prev is enabled and next is
                    // disabled because 4 < 4 fails. If no item is fully visible the result is -1,
                    // which disables prev, enables next and stops every GIF.
                    selectedPosition = layoutManager.findFirstCompletelyVisibleItemPosition();

                    prevButton.setEnabled(selectedPosition > 0);
                    nextButton.setEnabled(selectedPosition < recyclerView.getAdapter().getItemCount() - 1);

                    GiphyAdapter adapter = (GiphyAdapter) recyclerView.getAdapter();
                    adapter.playOnly(selectedPosition);
                }
            }
        });
        new CenterSnapHelper().attachToRecyclerView(recyclerView);

        prevButton = view.findViewById(R.id.button_prev);
        prevButton.setEnabled(false);
        prevButton.setOnClickListener(this::scrollToPrevious);

        nextButton = view.findViewById(R.id.button_next);
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(this::scrollToNext);

        refreshButton = view.findViewById(R.id.button_refresh);
    }

    /**
     * Moves one item left of the current selection and does nothing at index 0, matching the
     * disabled prev button; selectedPosition itself only changes when the scroll settles.
     */
    private void scrollToPrevious(View view) {
        if (selectedPosition > 0) {
            layoutManager.smoothScrollToPosition(recyclerView, null, selectedPosition - 1);
        }
    }

    /**
     * Moves one item right, bounded by the layout manager's item count, so a click at the last
     * item is ignored.
     */
    private void scrollToNext(View view) {
        if (selectedPosition < layoutManager.getItemCount() - 1) {
            layoutManager.smoothScrollToPosition(recyclerView, null, selectedPosition + 1);
        }
    }

    /**
     * Rebinds the card for a new item list and tint. The adapter, its players array and both
     * listeners are rebuilt here for each list.
     */
    public void bind(FeedActionListener listener, List<GifItem> items, @ColorInt int tintColor) {
        // Reassigned on every bind so a click reaches the current listener; with a null listener a
        // refresh click changes nothing.
        refreshButton.setOnClickListener(view -> onRefreshClicked(listener, view));

        progressBar.setIndeterminateTintList(ColorStateList.valueOf(tintColor));

        if (items != null && items.size() > 0) {
            // A new list starts at the first item, so prev is disabled and next enabled before any
            // idle scroll recomputes them.
            selectedPosition = 0;
            prevButton.setEnabled(false);
            nextButton.setEnabled(true);
            errorView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            if (touchListener != null) {
                recyclerView.removeOnItemTouchListener(touchListener);
            }
            // Always returns false, so it never takes over item clicks or scrolling. It only
            // reports a press start on ACTION_DOWN and a press end on ACTION_UP or ACTION_OUTSIDE;
            // other actions report nothing.
            touchListener = new RecyclerView.SimpleOnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                    switch (e.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            if (listener != null) {
                                listener.onTouchStateChanged(true);
                            }
                            break;
                        }
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_OUTSIDE: {
                            if (listener != null) {
                                listener.onTouchStateChanged(false);
                            }
                            break;
                        }
                    }

                    return false;
                }
            };
            recyclerView.addOnItemTouchListener(touchListener);

            // A new adapter per bind sizes its players array to this list, so playback slots line
            // up with item indices.
            GiphyAdapter adapter = new GiphyAdapter(itemView.getContext(), listener, requestManager, imageCache, items, tintColor);
            if (preloader != null) {
                recyclerView.removeOnScrollListener(preloader);
            }
            // Preloads up to four items ahead in the scroll direction, taking models and requests
            // from the adapter and the target size from imageCache.
            preloader = new RecyclerViewPreloader<>(ImageLoader2.with(itemView.getContext()), adapter, imageCache, 4);
            recyclerView.addOnScrollListener(preloader);
            recyclerView.setAdapter(adapter);

            // Registers this holder as a VisibilityAware with the listener; the empty branch
            // removes it again.
            if (listener != null) {
                listener.addVisibilityListener(this);
            }
        } else {
            // A null or empty list gives a -1 selection, both arrow buttons disabled and the error
            // view in place of the carousel.
            selectedPosition = RecyclerView.NO_POSITION;
            prevButton.setEnabled(false);
            nextButton.setEnabled(false);
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);

            if (listener != null) {
                listener.removeVisibilityListener(this);
            }
        }

        // Tinting runs in both branches, so the error state also takes the tint color.
        TextView titleText = itemView.findViewById(R.id.title_text);
        titleText.setTextColor(tintColor);
        prevButton.setImageTintList(ColorStateList.valueOf(tintColor));
        nextButton.setImageTintList(ColorStateList.valueOf(tintColor));
        refreshButton.setImageTintList(ColorStateList.valueOf(tintColor));
    }

    /**
     * Switches the card to its loading state before asking for new data; the next bind replaces
     * that state with either the list or the error view.
     */
    private void onRefreshClicked(FeedActionListener listener, View view) {
        if (listener != null) {
            errorView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);

            listener.requestRefresh();
        }
    }

    /**
     * Does nothing; the touch listener and preloader stay attached until the next bind replaces
     * them.
     */
    @Override
    public void unbind() {

    }

    /**
     * Starts only the GIF at selectedPosition and stops the rest without reading isVisible. Before
     * the first non-empty bind there is no GiphyAdapter, and nothing happens.
     */
    @Override
    public void onVisibilityChanged(boolean isVisible) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();

        if (adapter instanceof GiphyAdapter) {
            ((GiphyAdapter) adapter).playOnly(selectedPosition);
        }
    }

    /**
     * NO_POSITION matches no index, so every loaded GIF stops.
     */
    @Override
    public void onHidden() {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();

        if (adapter instanceof GiphyAdapter) {
            ((GiphyAdapter) adapter).playOnly(RecyclerView.NO_POSITION);
        }
    }

    /**
     * A non-static inner class, so its item holders read the outer selectedPosition when a load
     * finishes. It also supplies models and requests to the preloader.
     */
    class GiphyAdapter extends RecyclerView.Adapter implements ListPreloader.PreloadModelProvider<GifItem> {

        private final LayoutInflater inflater;
        private final FeedActionListener callbacks;
        private final RequestBuilder<GifDrawable> requestManager;
        private final ViewPreloadSizeProvider<GifItem> imageCache;
        private final List<GifItem> items;
        /**
         * Holds one slot per item index. A slot is null until that item's GIF loads and becomes
         * null again after Glide clears it; playOnly walks the array to start or stop playback.
         */
        private final GifDrawable[] players;
        private final int tintColor;

        GiphyAdapter(Context context,
                     FeedActionListener callbacks,
                     RequestBuilder<GifDrawable> requestManager,
                     ViewPreloadSizeProvider<GifItem> imageCache,
                     List<GifItem> items,
                     @ColorInt int tintColor) {
            this.inflater = LayoutInflater.from(context);
            this.callbacks = callbacks;
            this.requestManager = requestManager;
            this.imageCache = imageCache;
            this.items = items;
            // Length is fixed here; onResourceReady stores nothing at or past this bound.
            this.players = new GifDrawable[items.size()];
            this.tintColor = tintColor;
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @NonNull
        public GiphyItemViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
            return new GiphyItemViewHolder(inflater.inflate(R.layout.cc_item_giphy_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((GiphyItemViewHolder) holder, position);
        }

        public void bindItem(@NonNull GiphyItemViewHolder holder, int position) {
            holder.bind(requestManager, imageCache, items.get(position), tintColor);

            View v = holder.itemView;
            // Reset on each bind because holders are recycled. The click looks up the position at
            // click time rather than keeping the bound position.
            v.setOnClickListener(view -> onItemClicked(holder, view));
        }

        private void onItemClicked(GiphyItemViewHolder holder, View view) {
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }

            if (callbacks != null) {
                // Reports a click tagged "giphy" before the page is opened.
                callbacks.onFeedItemClicked("giphy");
            }

            try {
                GifItem item = items.get(position);

                // The explicit component means only BrowserActivity opens the URL. If it cannot be
                // started, the exception is logged and the click ends there.
                holder.itemView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUrl()))
                        .setComponent(new ComponentName(itemView.getContext(), BrowserActivity.class)));
            } catch (ActivityNotFoundException e) {
                Logger.e("bindTo: no activity found for action, %s", e.getMessage());
            }
        }

        @NonNull
        @Override
        public List<GifItem> getPreloadItems(int position) {
            // An index outside the list throws, and any exception returns an empty list, so the
            // preloader skips that position.
            try {
                return Collections.singletonList(items.get(position));
            } catch (Exception e) {
                return Collections.emptyList();
            }
        }

        @Nullable
        @Override
        public RequestBuilder<GifDrawable> getPreloadRequestBuilder(@NonNull GifItem item) {
            // Uses the same fixed-height URL as item binding, so the preloader fetches the image
            // each holder will later request.
            String imageUrl = item.getImages().getFixedHeight().getUrl();

            return requestManager.load(imageUrl);
        }

        /**
         * With three loaded players and selectedPosition 1, player 1 starts and players 0 and 2
         * stop. Null slots are skipped; those items start themselves in onResourceReady if they
         * are selected by then.
         */
        void playOnly(int selectedPosition) {
            for (int i = 0; i < players.length; i++) {
                GifDrawable player = players[i];

                if (player != null) {
                    if (i == selectedPosition) {
                        player.start();
                    } else {
                        player.stop();
                    }
                }
            }
        }

        /**
         * Item holder whose Glide target displays the GIF and records it in the adapter's players
         * array.
         */
        class GiphyItemViewHolder extends RecyclerView.ViewHolder {

            private final ProgressBar progressBar;
            private final ImageView imageView;

            GiphyItemViewHolder(@NonNull View view) {
                super(view);

                progressBar = view.findViewById(R.id.giphy_item_progress);
                imageView = view.findViewById(R.id.giphy_item_image);
            }

            public void bind(RequestBuilder<GifDrawable> requestManager,
                             ViewPreloadSizeProvider<GifItem> imageCache,
                             GifItem model,
                             @ColorInt int tintColor) {
                progressBar.setIndeterminateTintList(ColorStateList.valueOf(tintColor));
                // The spinner stays visible until the load either succeeds or fails.
                progressBar.setVisibility(View.VISIBLE);

                String imageUrl = model.getImages().getFixedHeight().getUrl();

                // One placeholder drawable covers the loading, error and null-model cases.
                RequestOptions opts = new RequestOptions()
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.placeholder)
                        .fallback(R.drawable.placeholder);

                requestManager.load(imageUrl).apply(opts).into(new CustomViewTarget<ImageView, GifDrawable>(imageView) {
                    @Override
                    public void onResourceReady(@NonNull GifDrawable gifDrawable,
                                                @Nullable Transition<? super GifDrawable> transition) {
                        Logger.d("onResourceReady: giphy image loaded");

                        // The position is read when the load finishes, not when bind ran. It is -1
                        // if the holder has lost its position by then, and in that case the
                        // drawable is shown but not stored.
                        int adapterPosition = getAdapterPosition();
                        if (adapterPosition != RecyclerView.NO_POSITION && adapterPosition < players.length) {
                            players[adapterPosition] = gifDrawable;
                        }

                        progressBar.setVisibility(View.GONE);
                        imageView.setImageDrawable(gifDrawable);
                        imageView.setVisibility(View.VISIBLE);

                        // playOnly may have run before this drawable existed, so the selected item
                        // starts itself here; otherwise it would stay still until the next scroll
                        // stops.
                        if (adapterPosition == selectedPosition) {
                            gifDrawable.start();
                        }
                    }

                    @Override
                    protected void onResourceCleared(@Nullable Drawable placeholder) {
                        Logger.d("onResourceCleared: cleared giphy image");

                        // Matches by identity against the drawable still on the view, so playOnly
                        // never touches a GIF that Glide has released.
                        Drawable cleared = imageView.getDrawable();
                        for (int i = 0; i < players.length; i++) {
                            if (players[i] == cleared) {
                                players[i] = null;
                            }
                        }

                        imageView.setImageDrawable(null);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        Logger.e("onLoadFailed: error loading giphy image");

                        // On failure both the image and the spinner are hidden, and the players
                        // slot is left as it was.
                        imageView.setImageDrawable(null);
                        imageView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                    }
                });

                // Gives the size provider this image view to measure, so preload requests can be
                // sized to match.
                imageCache.setView(imageView);
            }
        }
    }
}
