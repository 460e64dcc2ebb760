/*
 * Shows a feed row with a carousel of videos, previous/next arrows, a refresh button and an error
 * message that appears when there are no videos. The constructor attaches a scroll listener that
 * recomputes which arrows are enabled once scrolling settles, plus a CenterSnapHelper. bind reuses
 * one VideosAdapter2 across calls by clearing and refilling it, resets the arrows, replaces the
 * item touch listener that reports finger-down state, and tints the title and buttons. Tapping a
 * video logs it and opens VideoPlayerActivity; refresh and a tap on the error message both ask the
 * listener to reload videos.
 */
package com.belmerix.launcher3.custom.feed.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmerix.launcher3.custom.FeedActionListener;
import com.belmerix.launcher3.custom.feed.BaseFeedAdapter;
import com.belmerix.launcher3.network.ImageLoader2;
import com.belmerix.launcher3.theme.valentine.R;
import com.belmerix.launcher3.view.CenterSnapHelper;
import com.belmerix.videoplayer.lib.model.Video;
import com.belmerix.videoplayer.lib.ui.VideoPlayerActivity;

import java.util.ArrayList;
import java.util.List;

public class VideosFeedViewHolder extends BaseFeedAdapter.FeedViewHolder {
    private final Context context;
    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    private final ImageView prevButton;
    private final ImageView nextButton;
    private final ImageView refreshButton;
    private final TextView errorMessage;

    /**
     * Created lazily on the first bind because it needs the listener; later binds only clear and
     * refill it.
     */
    private VideosAdapter2 adapter;
    /**
     * Kept so the next bind can remove it before adding a new one; without that, touch listeners
     * would pile up, each holding an older FeedActionListener.
     */
    private RecyclerView.OnItemTouchListener touchListener;

    /**
     * Cleared in unbind; in RxJava a disposed CompositeDisposable immediately disposes anything
     * added to it afterwards.
     */
    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    public VideosFeedViewHolder(View itemView) {
        super(itemView);

        context = itemView.getContext();
        recyclerView = itemView.findViewById(R.id.videos_recycler_view);
        // Requires the layout manager set on the RecyclerView, if any, to be a
        // LinearLayoutManager; a null result is handled by the null checks below.
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        prevButton = itemView.findViewById(R.id.button_prev);
        // Both arrows start disabled until bind or a settled scroll recomputes them.
        prevButton.setEnabled(false);
        prevButton.setOnClickListener(view -> onPrevClicked(view));

        nextButton = itemView.findViewById(R.id.button_next);
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(view -> onNextClicked(view));

        refreshButton = itemView.findViewById(R.id.button_refresh);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    // Example with 5 items: the last index is 4, so a first fully visible position
                    // of 0 disables prev and enables next, while 4 enables prev and disables next.
                    // If no item is fully visible, the position is NO_POSITION (-1), which
                    // disables prev and enables next.
                    int firstCompletelyVisiblePos = layoutManager != null ? layoutManager.findFirstCompletelyVisibleItemPosition() : 0;
                    prevButton.setEnabled(firstCompletelyVisiblePos > 0);
                    int itemCount = recyclerView.getAdapter() != null ? recyclerView.getAdapter().getItemCount() - 1 : 0;
                    nextButton.setEnabled(firstCompletelyVisiblePos < itemCount);
                }
            }
        });


        new CenterSnapHelper().attachToRecyclerView(recyclerView);

        errorMessage = itemView.findViewById(R.id.videos_error_message);
    }


    private void onPrevClicked(View view) {
        // When the layout manager is null, the fallback of 0 keeps the guard false, so the null
        // layout manager is never dereferenced.
        int firstCompletelyVisiblePos = layoutManager != null ? layoutManager.findFirstCompletelyVisibleItemPosition() : 0;
        if(firstCompletelyVisiblePos > 0){
            // Scrolls back one item; the scroll listener updates the arrows once the scroll goes
            // idle.
            layoutManager.smoothScrollToPosition(recyclerView, null, firstCompletelyVisiblePos - 1);
        }
    }

    private void onNextClicked(View view) {
        int firstCompletelyVisiblePos = layoutManager != null ? layoutManager.findFirstCompletelyVisibleItemPosition() : 0;
        // Uses the layout manager's item count as the last index: with 3 items it is 2, so next
        // scrolls forward only from positions below 2. A null layout manager gives 0 < 0, which
        // skips the scroll.
        int itemCount = layoutManager != null ? layoutManager.getItemCount() - 1 : 0;
        if(firstCompletelyVisiblePos < itemCount){
            layoutManager.smoothScrollToPosition(recyclerView, null, firstCompletelyVisiblePos + 1);
        }
    }

    @Override
    public void unbind() {
        // Disposes the composite; the row keeps its adapter and listeners.
        disposables.dispose();
    }

    public void bind(FeedActionListener listener, List<Video> videos, @ColorInt int titleTextColor) {
        // The adapter keeps the listener passed on its first bind; later binds change only its
        // videos.
        if (adapter == null) {
            adapter = new VideosAdapter2(context, listener);
        } else {
            // Clearing before adding makes a rebind replace the list instead of appending to it.
            adapter.clear();
        }

        if (videos != null && videos.size() > 0) {
            adapter.addVideos(videos);
        }

        // A freshly bound list starts at position 0, so there is nothing to go back to, and next
        // is enabled whenever there is at least one video.
        prevButton.setEnabled(false);
        if (videos != null && videos.size() > 0) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }

        // Replaced on every bind so the click reaches the current listener.
        refreshButton.setOnClickListener(view -> onRefreshClicked(listener, view));

        // Tells the listener whether a finger is currently down on the carousel
        if (touchListener != null) recyclerView.removeOnItemTouchListener(touchListener);
        // Returns false so the listener only observes: the RecyclerView still scrolls and its
        // children still get clicks. UP, CANCEL and OUTSIDE all report release, so a gesture taken
        // over by a parent does not leave the state stuck at touched.
        touchListener = new RecyclerView.SimpleOnItemTouchListener(){
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                timber.log.Timber.d("onInterceptTouchEvent: motionEvent = [" + e + "]");

                switch (e.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        if(listener!= null) listener.onCarouselTouch(true);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                        if(listener!= null) listener.onCarouselTouch(false);
                        break;
                }

                return false;
            }
        };
        recyclerView.addOnItemTouchListener(touchListener);


        // Setting the same adapter instance again makes the RecyclerView drop its current views
        // and rebind from the refilled list.
        recyclerView.setAdapter(adapter);

        errorMessage.setOnClickListener(view -> onErrorClicked(listener, view));
        // Shown only when the adapter is empty, meaning the list was null or empty; tapping it
        // requests a reload.
        errorMessage.setVisibility(adapter.getItemCount() != 0 ? View.GONE : View.VISIBLE);

        // Looked up on each bind because it is not cached in a field.
        TextView titleText = itemView.findViewById(R.id.title_text);
        titleText.setTextColor(titleTextColor);

        // ColorStateList.valueOf gives one color for every state, so an arrow keeps the same tint
        // whether it is enabled or disabled.
        prevButton.setImageTintList(ColorStateList.valueOf(titleTextColor));
        nextButton.setImageTintList(ColorStateList.valueOf(titleTextColor));
        refreshButton.setImageTintList(ColorStateList.valueOf(titleTextColor));
    }

    private static void onRefreshClicked(FeedActionListener listener, View view) {
        if (listener != null) {
            listener.reloadVideos();
        }
    }

    private static void onErrorClicked(FeedActionListener listener, View view) {
        if (listener != null) {
            listener.reloadVideos();
        }
    }


    /**
     * Owns its own ArrayList: addVideos copies the elements in, so later changes to the caller's
     * list do not reach the carousel.
     */
    class VideosAdapter2 extends RecyclerView.Adapter<VideosAdapter2.VideoViewHolder> {
        private final List<Video> videos = new ArrayList<>();
        private final LayoutInflater inflater;
        private final com.bumptech.glide.RequestManager glide;
        private final FeedActionListener listener;

        VideosAdapter2(Context context, FeedActionListener listener) {
            this.inflater = LayoutInflater.from(context);
            // One Glide RequestManager tied to the context is shared by every row this adapter
            // binds.
            this.glide = ImageLoader2.with(context);
            this.listener = listener;
        }

        @NonNull
        @Override
        public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new VideoViewHolder(inflater.inflate(R.layout.cc_item_videos_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {
            holder.bind(glide, videos.get(position));
            // The position is looked up at tap time through the captured holder.
            holder.itemView.setOnClickListener(view -> onVideoClicked(holder, view));
        }

        /**
         * The click is logged as "youtube" only when a listener exists, but the player is opened
         * either way, using the outer row's context.
         */
        private void onVideoClicked(VideoViewHolder holder, View view) {
            if (listener != null) {
                listener.logItemClick("youtube");
            }

            Video video = videos.get(holder.getAdapterPosition());
            VideoPlayerActivity.start(context, video);
        }

        @Override
        public int getItemCount() {
            return videos.size();
        }

        void clear() {
            videos.clear();
            // A full data-set change redraws every visible row.
            notifyDataSetChanged();
        }

        void addVideos(List<Video> videos) {
            this.videos.addAll(videos);
            this.notifyDataSetChanged();
        }

        class VideoViewHolder extends RecyclerView.ViewHolder {
            private final TextView title;
            private final ImageView image;

            VideoViewHolder(View itemView) {
                super(itemView);

                title = itemView.findViewById(android.R.id.title);
                image = itemView.findViewById(R.id.image);
            }

            public void bind(com.bumptech.glide.RequestManager glide, @Nullable Video model) {
                // A null model, a null image or a null link all lead to a null URL.
                // TextUtils.isEmpty is true for null or "", which sends such rows to the
                // placeholder branch.
                String image = model != null ? model.getImage() != null ? model.getImage().getLink() : null : null;
                if (!TextUtils.isEmpty(image)) {
                    // Placeholder, error and fallback all use the same drawable, so a missing or
                    // failed image looks the same as one that is still loading.
                    com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions()
                            .placeholder(R.drawable.placeholder)
                            .error(R.drawable.placeholder)
                            .fallback(R.drawable.placeholder);

                    glide.load(image)
                            .apply(requestOptions)
                            .into(new com.bumptech.glide.request.target.CustomViewTarget<ImageView, Drawable>(this.image) {
                                @Override
                                public void onResourceReady(@NonNull Drawable resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                                    VideoViewHolder.this.image.setImageDrawable(resource);
                                }

                                @Override
                                protected void onResourceCleared(@Nullable Drawable placeholder) {
                                    if(placeholder != null) {
                                        VideoViewHolder.this.image.setImageDrawable(placeholder);
                                    } else {
                                        VideoViewHolder.this.image.setImageResource(R.drawable.placeholder);
                                    }
                                }

                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    if(errorDrawable != null) {
                                        VideoViewHolder.this.image.setImageDrawable(errorDrawable);
                                    } else {
                                        VideoViewHolder.this.image.setImageResource(R.drawable.placeholder);
                                    }
                                }
                            });
                } else {
                    // Clearing cancels any earlier request on this recycled view, so a late image
                    // from a previous video cannot replace the placeholder.
                    glide.clear(this.image);
                    this.image.setImageResource(R.drawable.placeholder);
                }

                // A null model sets null text, which a TextView shows as empty.
                title.setText(model != null ? model.getTitle() : null);
            }
        }
    }
}
