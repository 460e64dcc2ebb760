/*
 * Binds the news card: a horizontal carousel of articles with previous and next buttons, a refresh
 * button, a progress spinner and a tappable error message. bind builds a fresh NewsAdapter from
 * the feed items. Its inner NewsItemViewHolder loads each article image, fits it with an image
 * matrix, and opens the article link on tap. currentIndex is shared by bind, the scroll listener
 * and the arrow handlers; it tracks the item the carousel rests on and decides which arrows are
 * enabled, with -1 meaning nothing is shown. Refresh and retry switch the card to the spinner and
 * ask the listener for news.
 */
package com.belmerix.launcher3.custom.feed.adapter;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Matrix;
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

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.belmerix.browser.lib.activity.BrowserActivity;
import com.belmerix.launcher3.api.news.model.FeedItem;
import com.belmerix.launcher3.custom.FeedActionListener;
import com.belmerix.launcher3.custom.feed.BaseFeedAdapter;
import com.belmerix.launcher3.custom.feed.news.TopStoriesActivity;
import com.belmerix.launcher3.network.ImageLoader2;
import com.belmerix.launcher3.theme.valentine.R;
import com.belmerix.launcher3.view.CenterSnapHelper;

import java.util.List;

public class NewsViewHolder extends BaseFeedAdapter.FeedViewHolder {

    private final ProgressBar progressBar;
    private final TextView errorMessage;
    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    private final ImageView prevButton;
    private final ImageView nextButton;
    private final ImageView refreshButton;
    /**
     * Position of the item the carousel rests on, or -1 when there are no items. bind sets it, and
     * so does the scroll listener each time scrolling stops.
     */
    private int currentIndex = -1;
    /**
     * Kept so that the next bind can remove this listener before it adds a new one.
     */
    private RecyclerView.OnItemTouchListener touchListener;

    public NewsViewHolder(View itemView) {
        super(itemView);
        errorMessage = itemView.findViewById(R.id.news_error_message);
        progressBar = itemView.findViewById(R.id.news_progress);
        recyclerView = itemView.findViewById(R.id.news_recycler_view);
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // This listener only runs on later scroll events, after the constructor has assigned
        // prevButton and nextButton below. When scrolling stops, the first fully visible position
        // becomes currentIndex. For example, with 5 items resting at position 4, prev is enabled
        // and next is disabled because 4 is not less than 4.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // When no item is fully visible this returns RecyclerView.NO_POSITION (-1),
                    // which disables the prev button.
                    currentIndex = layoutManager.findFirstCompletelyVisibleItemPosition();
                    prevButton.setEnabled(currentIndex > 0);
                    nextButton.setEnabled(currentIndex < recyclerView.getAdapter().getItemCount() - 1);
                }
            }
        });
        CenterSnapHelper snapHelper = new CenterSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);

        prevButton = itemView.findViewById(R.id.button_prev);
        // Both arrows start disabled until bind or a settled scroll sets currentIndex.
        prevButton.setEnabled(false);
        prevButton.setOnClickListener(this::scrollPrevious);

        nextButton = itemView.findViewById(R.id.button_next);
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(this::scrollNext);

        refreshButton = itemView.findViewById(R.id.button_refresh);
    }

    /**
     * Moves one item left from the settled position; at index 0 or -1 it does nothing.
     */
    private void scrollPrevious(View v) {
        if (currentIndex > 0) {
            layoutManager.smoothScrollToPosition(recyclerView, null, currentIndex - 1);
        }
    }

    /**
     * Moves one item right; with 3 items and currentIndex 2, the check 2 < 2 fails and nothing
     * scrolls. currentIndex only changes once the scroll settles, so taps made during a scroll all
     * aim at the same neighbouring item.
     */
    private void scrollNext(View v) {
        if (currentIndex < layoutManager.getItemCount() - 1) {
            layoutManager.smoothScrollToPosition(recyclerView, null, currentIndex + 1);
        }
    }

    /**
     * There is nothing to release; the next bind replaces the listeners and the adapter.
     */
    @Override
    public void unbind() {

    }

    /**
     * A null or empty list shows the error message and disables both arrows. Otherwise the
     * carousel starts at item 0, and next is enabled only when there are at least two items.
     */
    public void bind(final FeedActionListener listener, List<FeedItem> feedItems, @ColorInt int color) {
        refreshButton.setOnClickListener(v -> onRefreshClicked(listener, v));

        errorMessage.setOnClickListener(v -> onRetryClicked(listener, v));
        if (feedItems != null && feedItems.size() > 0) {
            currentIndex = 0;
            prevButton.setEnabled(false);
            nextButton.setEnabled(feedItems.size() > 1);
            errorMessage.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // Removing the old touch listener first keeps one listener per card; without this,
            // every bind would stack another one, each reporting to the listener it captured.
            if (touchListener != null) {
                recyclerView.removeOnItemTouchListener(touchListener);
            }
            touchListener = new RecyclerView.SimpleOnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                    switch (e.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            if (listener != null)
                                listener.setNestedTouchActive(true);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_OUTSIDE:
                            if (listener != null)
                                listener.setNestedTouchActive(false);
                            break;
                    }
                    return false;
                }
            };
            recyclerView.addOnItemTouchListener(touchListener);
            // A new adapter on each bind means the carousel always shows exactly this list, built
            // with the card's context.
            NewsAdapter newsAdapter = new NewsAdapter(itemView.getContext(), feedItems);
            recyclerView.setAdapter(newsAdapter);
        } else {
            currentIndex = -1;
            prevButton.setEnabled(false);
            nextButton.setEnabled(false);
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            errorMessage.setVisibility(View.VISIBLE);
        }

        // The title view is looked up on every bind rather than cached in the constructor; tapping
        // it opens the top stories screen.
        final TextView titleView = itemView.findViewById(R.id.title_text);
        titleView.setTextColor(color);
        titleView.setOnClickListener(this::openTopStories);
        prevButton.setImageTintList(ColorStateList.valueOf(color));
        nextButton.setImageTintList(ColorStateList.valueOf(color));
        refreshButton.setImageTintList(ColorStateList.valueOf(color));
    }

    private void openTopStories(View v) {
        TopStoriesActivity.start(itemView.getContext());
    }

    /**
     * Shows the spinner in place of the error and the carousel until the listener's news result
     * leads to a new bind. With no listener the tap does nothing.
     */
    private void onRetryClicked(FeedActionListener listener, View v) {
        if (listener != null) {
            errorMessage.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            listener.refreshNews();
        }
    }

    /**
     * Same flow as retry, started from the refresh icon.
     */
    private void onRefreshClicked(FeedActionListener listener, View v) {
        if (listener != null) {
            errorMessage.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            listener.refreshNews();
        }
    }

    /**
     * Uses the raw adapter type, so onBindViewHolder has to cast the holder. The cast holds
     * because createItemHolder only ever creates NewsItemViewHolder, whatever the viewType.
     */
    class NewsAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        private List<FeedItem> items;

        NewsAdapter(Context context, List<FeedItem> items) {
            this.inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((NewsItemViewHolder) holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public int getItemCount() {
            // A null list gives an empty carousel instead of an exception.
            return items != null ? items.size() : 0;
        }

        @NonNull
        public NewsItemViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.cc_item_news_item, parent, false);
            return new NewsItemViewHolder(view);
        }

        public void bindItem(@NonNull NewsAdapter.NewsItemViewHolder holder, int position) {
            holder.bind(items.get(position));
        }

        class NewsItemViewHolder extends RecyclerView.ViewHolder {

            private final ImageView image;
            private final TextView title;
            private final TextView description;
            private final TextView source;

            NewsItemViewHolder(View view) {
                super(view);
                image = view.findViewById(R.id.image);
                title = view.findViewById(android.R.id.title);
                description = view.findViewById(R.id.description);
                source = view.findViewById(R.id.source);
            }

            /**
             * Starts the image load, sets the title, body and source, and makes the whole item
             * open the article link.
             */
            void bind(FeedItem item) {
                ImageLoader2.with(image).load(item.getImage())
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e,
                                                        Object model, Target<Drawable> target, boolean isFirstResource) {
                                // Returning false leaves the failure to Glide's normal handling
                                // for the target.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable drawable, Object model,
                                                           Target<Drawable> target,
                                                           DataSource dataSource,
                                                           boolean isFirstResource) {
                                // Scale the image so it fills the view while keeping its aspect ratio
                                Matrix m = image.getImageMatrix();
                                // Example: with a 300x200 viewport and a 100x100 image, the test
                                // compares 200*100 = 20000 with 300*100 = 30000. The else branch
                                // is taken and scale is 3, so the image becomes 300x300 and its
                                // extra height overflows the view. The test is the
                                // cross-multiplied form of comparing the viewport's width/height
                                // ratio with the image's, which avoids division.
                                float scale;
                                int drawableWidth = drawable.getIntrinsicWidth();
                                int drawableHeight = drawable.getIntrinsicHeight();
                                int viewPortWidth = image.getWidth() - image.getPaddingStart() - image.getPaddingEnd();
                                int viewPortHeight = image.getHeight() - image.getPaddingTop() - image.getPaddingBottom();
                                if (viewPortHeight * drawableWidth > viewPortWidth * drawableHeight) {
                                    scale = (float) viewPortHeight / (float) drawableHeight;
                                } else {
                                    scale = (float) viewPortWidth / (float) drawableWidth;
                                }
                                m.setScale(scale, scale);
                                image.setImageMatrix(m);
                                // Returning false lets Glide go on to set the drawable into the
                                // ImageView.
                                return false;
                            }
                        }).into(image);
                title.setText(item.getTitle());
                description.setText(item.getBody());
                source.setText(item.getSource());
                itemView.setOnClickListener(v -> openArticle(item, v));
            }

            /**
             * First tries the app's own BrowserActivity through an explicit intent. If that cannot
             * be started, the same link goes to a system chooser so that any installed handler can
             * open it.
             */
            private void openArticle(FeedItem item, View v) {
                Uri uri = Uri.parse(item.getLink());
                try {
                    ComponentName componentName = new ComponentName(itemView.getContext(), BrowserActivity.class);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri).setComponent(componentName);
                    itemView.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    String title = "Open with";
                    itemView.getContext().startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, uri), title));
                }
            }
        }
    }

}
