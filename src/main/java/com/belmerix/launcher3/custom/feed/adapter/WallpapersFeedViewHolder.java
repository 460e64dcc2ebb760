/*
 * Shows a feed row with a carousel of wallpaper collections, previous/next arrows and a "more"
 * button. One WallpapersAdapter is built in the constructor and reused: each bind clears and
 * refills it, sets the current listener on it, replaces the item touch listener that reports
 * finger-down state, and tints the title and buttons. A scroll listener recomputes which arrows
 * are enabled when scrolling settles, and a CenterSnapHelper is attached. The more button opens
 * PersonalizeActivity, and tapping a collection logs the click and reports the collection to the
 * listener.
 */
package com.belmerix.launcher3.custom.feed.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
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
import android.widget.TextView;

import com.belmerix.launcher3.custom.FeedActionListener;
import com.belmerix.launcher3.custom.feed.BaseFeedAdapter;
import com.belmerix.launcher3.network.ImageLoader2;
import com.belmerix.launcher3.personalize.PersonalizeActivity;
import com.belmerix.launcher3.personalize.wallpapers.model.Collection;
import com.belmerix.launcher3.theme.valentine.R;
import com.belmerix.launcher3.view.CenterSnapHelper;

import java.util.ArrayList;
import java.util.List;

public class WallpapersFeedViewHolder extends BaseFeedAdapter.FeedViewHolder {
    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    private final ImageView prevButton;
    private final ImageView nextButton;
    private final TextView titleText;
    private final ImageView moreButton;

    /**
     * Built once in the constructor and kept for the row's lifetime; bind only changes its
     * contents and listener.
     */
    private final WallpapersAdapter adapter;

    /**
     * Kept so the next bind can remove it before adding a replacement, which stops touch listeners
     * from piling up.
     */
    private RecyclerView.OnItemTouchListener carouselTouchListener;

    public WallpapersFeedViewHolder(View itemView) {
        super(itemView);

        Context context = itemView.getContext();

        adapter = new WallpapersAdapter(context);

        recyclerView = itemView.findViewById(R.id.wallpapers_recycler_view);
        // Requires the layout manager set on the RecyclerView, if any, to be a
        // LinearLayoutManager; a null result is covered by the null checks below.
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        titleText = itemView.findViewById(R.id.title_text);

        prevButton = itemView.findViewById(R.id.button_prev);
        // Both arrows stay disabled until bind or a settled scroll enables them.
        prevButton.setEnabled(false);
        prevButton.setOnClickListener(view -> onPrevClicked(view));

        nextButton = itemView.findViewById(R.id.button_next);
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(view -> onNextClicked(view));

        moreButton = itemView.findViewById(R.id.button_more);
        // The lambda captures the constructor's context, so the button works without any bind or
        // listener.
        moreButton.setOnClickListener(view -> startPersonalizeActivity(context, view));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    // With 4 collections the last index is 3: position 0 gives prev off and next
                    // on, and position 3 gives prev on and next off. A NO_POSITION of -1, when
                    // nothing is fully visible, gives prev off and next on.
                    int firstCompletelyVisiblePos = layoutManager != null ? layoutManager.findFirstCompletelyVisibleItemPosition() : 0;
                    prevButton.setEnabled(firstCompletelyVisiblePos > 0);
                    int itemCount = recyclerView.getAdapter() != null ? recyclerView.getAdapter().getItemCount() - 1 : 0;
                    nextButton.setEnabled(firstCompletelyVisiblePos < itemCount);
                }
            }
        });


        new CenterSnapHelper().attachToRecyclerView(recyclerView);
    }


    private void onPrevClicked(View view) {
        // With a null layout manager, the 0 fallback keeps the guard false, so the scroll call is
        // never reached.
        int firstCompletelyVisiblePos = layoutManager != null ? layoutManager.findFirstCompletelyVisibleItemPosition() : 0;
        if(firstCompletelyVisiblePos > 0){
            layoutManager.smoothScrollToPosition(recyclerView, null, firstCompletelyVisiblePos - 1);
        }
    }

    private void onNextClicked(View view) {
        int firstCompletelyVisiblePos = layoutManager != null ? layoutManager.findFirstCompletelyVisibleItemPosition() : 0;
        // For 6 items the last index is 5, so a position of 5 stops next from scrolling. A null
        // layout manager gives 0 < 0 and also skips the scroll.
        int itemCount = layoutManager != null ? layoutManager.getItemCount() - 1 : 0;
        if(firstCompletelyVisiblePos < itemCount){
            layoutManager.smoothScrollToPosition(recyclerView, null, firstCompletelyVisiblePos + 1);
        }
    }

    /**
     * Same launch as in the themes row, except "page" is 2.
     */
    private static void startPersonalizeActivity(Context context, View view){
        Intent intent = new Intent(context, PersonalizeActivity.class)
                .putExtra("page", 2)
                .putExtra("home_as_up", true);
        context.startActivity(intent);
    }

    public void bind(FeedActionListener listener, List<Collection> collections, @ColorInt int titleTextColor){
        // Clearing first makes each bind replace the collections instead of appending to them.
        adapter.clear();

        prevButton.setEnabled(false);
        if(collections != null && collections.size() > 0){
            adapter.addCollections(collections);
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }

        // The listener is read at tap time, so a later bind with a different listener takes effect
        // for rows that are already showing.
        adapter.setListener(listener);

        // Re-setting the same adapter drops the current views and rebinds them from the refreshed
        // list.
        recyclerView.setAdapter(adapter);

        // Tells the listener whether a finger is currently down on the carousel
        if (carouselTouchListener != null) recyclerView.removeOnItemTouchListener(carouselTouchListener);
        // Returns false so it only observes; scrolling and child clicks proceed. DOWN reports
        // touched, and UP or OUTSIDE reports released.
        carouselTouchListener = new RecyclerView.SimpleOnItemTouchListener(){
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                timber.log.Timber.d("onInterceptTouchEvent: motionEvent = [" + e + "]");

                switch (e.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        if(listener!= null) listener.onCarouselTouch(true);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_OUTSIDE:
                        if(listener!= null) listener.onCarouselTouch(false);
                        break;
                }

                return false;
            }
        };
        recyclerView.addOnItemTouchListener(carouselTouchListener);

        // The title text and the three button icons all take the single title color.
        titleText.setTextColor(titleTextColor);
        prevButton.setImageTintList(ColorStateList.valueOf(titleTextColor));
        nextButton.setImageTintList(ColorStateList.valueOf(titleTextColor));
        moreButton.setImageTintList(ColorStateList.valueOf(titleTextColor));
    }


    class WallpapersAdapter extends RecyclerView.Adapter<WallpapersAdapter.WallpaperViewHolder> {
        /**
         * Owns its own list: addCollections copies the elements, so the caller's list can change
         * without affecting the carousel.
         */
        private final List<Collection> collections;
        private final LayoutInflater inflater;
        private final com.bumptech.glide.RequestManager glide;

        /**
         * Not final, because bind sets it after construction; null disables click handling.
         */
        private FeedActionListener listener;

        WallpapersAdapter(Context context) {
            this.collections = new ArrayList<>();
            this.inflater = LayoutInflater.from(context);
            this.glide = ImageLoader2.with(context);
        }

        @NonNull
        @Override
        public WallpaperViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new WallpaperViewHolder(inflater.inflate(R.layout.cc_item_wallpapers_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull WallpaperViewHolder holder, int position) {
            // Rows share one Glide RequestManager created from the row's context.
            holder.bind(glide, getCollection(position));
            holder.itemView.setOnClickListener(view -> onWallpaperClicked(holder, view));
        }

        /**
         * The collection is looked up by the holder's position at tap time. The click is logged
         * first, then the collection is reported, and both happen only when a listener is set.
         */
        private void onWallpaperClicked(WallpaperViewHolder holder, View view) {
            if(listener != null){
                listener.logItemClick("wallpaper");
                listener.onCollectionClicked(getCollection(holder.getAdapterPosition()));
            }
        }

        @Override
        public int getItemCount() {
            return collections.size();
        }

        Collection getCollection(int position) {
            // Throws IndexOutOfBoundsException for a position outside the current list.
            return collections.get(position);
        }

        void clear() {
            collections.clear();
            notifyDataSetChanged();
        }

        void addCollections(List<Collection> collections) {
            this.collections.addAll(collections);
            this.notifyDataSetChanged();
        }

        void setListener(FeedActionListener listener) {
            this.listener = listener;
            // Also signals a full data change, which rebinds every visible row.
            notifyDataSetChanged();
        }

        class WallpaperViewHolder extends RecyclerView.ViewHolder {
            private final ImageView image;
            private final TextView title;

            WallpaperViewHolder(@NonNull View itemView) {
                super(itemView);

                image = itemView.findViewById(R.id.image);
                title = itemView.findViewById(android.R.id.title);
            }

            public void bind(com.bumptech.glide.RequestManager glide, Collection model) {
                // Reads the preview URL through coverPhoto and urls, so each of these must be
                // non-null for any collection that gets bound.
                String imageUrl = model.coverPhoto.urls.previewUrl;

                // The same placeholder covers loading, errors and a null URL.
                com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions()
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.placeholder)
                        .fallback(R.drawable.placeholder);

                glide.load(imageUrl)
                        .apply(requestOptions)
                        .into(new com.bumptech.glide.request.target.CustomViewTarget<ImageView, Drawable>(image) {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                                image.setImageDrawable(resource);
                            }

                            @Override
                            protected void onResourceCleared(@Nullable Drawable placeholder) {
                                if (placeholder != null) {
                                    image.setImageDrawable(placeholder);
                                } else {
                                    image.setImageResource(R.drawable.placeholder);
                                }
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                if (errorDrawable != null) {
                                    image.setImageDrawable(errorDrawable);
                                } else {
                                    image.setImageResource(R.drawable.placeholder);
                                }
                            }
                        });

                // The collection's title is shown as-is under the image.
                title.setText(model.title);
            }
        }
    }

    /**
     * No cleanup is done here; the adapter and touch listener stay attached for the next bind.
     */
    @Override
    public void unbind() {

    }
}
