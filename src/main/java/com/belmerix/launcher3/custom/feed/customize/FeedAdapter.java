/*
 * Backs the customize-feed list, with one row per FeedItemInfo showing a drag handle, title,
 * summary and on/off switch. It works on the list it is given, so moves reorder the caller's list
 * in place. Pressing the handle tells the ViewHolderCallback to start a drag. Tapping the row asks
 * the FeedToggleListener whether the switch may flip, and the row updates the feed and its switch
 * only when the answer is true.
 */
package com.belmerix.launcher3.custom.feed.customize;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmerix.launcher3.custom.feed.FeedItemInfo;
import com.belmerix.launcher3.theme.valentine.R;
import com.belmerix.launcher3.view.ViewHolderCallback;

import java.util.List;

class FeedAdapter extends RecyclerView.Adapter {

    /**
     * Returns true to let the adapter apply the new state itself, or false to leave the row
     * unchanged.
     */
    public interface FeedToggleListener {
        boolean onToggle(FeedItemInfo feed, boolean checked);
    }

    private final LayoutInflater inflater;
    /**
     * The caller's list, used directly; a null list gives zero items and null lookups.
     */
    private final List<FeedItemInfo> feeds;
    private final ViewHolderCallback listener;
    private final FeedToggleListener toggleListener;

    FeedAdapter(Context context, List<FeedItemInfo> feeds, ViewHolderCallback listener, FeedToggleListener toggleListener) {
        this.inflater = LayoutInflater.from(context);
        this.feeds = feeds;
        this.listener = listener;
        this.toggleListener = toggleListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((FeedViewHolder)holder, position);
    }

    @NonNull
    public FeedViewHolder inflateHolder(@NonNull ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.customize_feed_item, parent, false);
        return new FeedViewHolder(v);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void bindHolder(@NonNull FeedViewHolder holder, int position) {
        holder.bind(getFeedAt(position));
        // Listeners are set again on every bind and read the holder's current position when fired,
        // so they stay correct after moves.
        holder.handleView.setOnTouchListener((v, event) -> onHandleTouch(holder, v, event));
        holder.itemView.setOnClickListener(v -> onItemClick(holder, v));
    }

    private boolean onHandleTouch(FeedViewHolder holder, View v, MotionEvent event) {
        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:
                listener.onViewHolder(holder);
                break;
        }
        // Returns false so the touch is not consumed and the view still gets the rest of the
        // gesture.
        return false;
    }

    private void onItemClick(FeedViewHolder holder, View v) {
        // A row being removed can report position -1; getFeedAt returns null for that, so the
        // click is ignored.
        FeedItemInfo feed = getFeedAt(holder.getAdapterPosition());
        // The listener is asked with the new value, and the feed and switch are flipped only if it
        // returns true.
        if (feed != null && toggleListener.onToggle(feed, !feed.isEnabled())) {
            feed.setEnabled(!feed.isEnabled());
            holder.toggleView.setChecked(feed.isEnabled());
        }
    }

    @Override
    public int getItemCount() {
        return feeds != null ? feeds.size() : 0;
    }

    /**
     * Linear search by permission request code; returns null when no feed matches.
     */
    FeedItemInfo findFeedById(int requestCode) {
        if (feeds != null && feeds.size() > 0) {
            for (FeedItemInfo feed : feeds) {
                if (feed.getRequestCode() == requestCode)
                    return feed;
            }
        }
        return null;
    }

    FeedItemInfo getFeedAt(int index) {
        return feeds != null && index >= 0 && index < feeds.size() ? feeds.get(index) : null;
    }

    List<FeedItemInfo> getFeeds() {
        return feeds;
    }

    void setFeedChecked(FeedItemInfo feed, boolean checked) {
        feed.setEnabled(checked);
        notifyDataSetChanged();
    }

    /**
     * Removes the item and then inserts it: moving 0 to 2 in [A,B,C] gives [B,C] and then [B,C,A].
     * It always returns true, which marks the feeds as changed.
     */
    boolean moveFeed(int fromPosition, int toPosition) {
        FeedItemInfo info = this.feeds.remove(fromPosition);
        this.feeds.add(toPosition, info);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    class FeedViewHolder extends RecyclerView.ViewHolder {

        private final ImageView handleView;
        private final TextView titleView;
        private final TextView summaryView;
        private final SwitchCompat toggleView;

        FeedViewHolder(@NonNull View itemView) {
            super(itemView);
            handleView = itemView.findViewById(R.id.handle);
            titleView = itemView.findViewById(android.R.id.title);
            summaryView = itemView.findViewById(R.id.summary);
            toggleView = itemView.findViewById(R.id.toggle);
        }

        /**
         * The title and summary are string resource ids held by the feed.
         */
        void bind(FeedItemInfo feed) {
            titleView.setText(feed.getTitleResId());
            summaryView.setText(feed.getSummaryResId());
            toggleView.setChecked(feed.isEnabled());
        }
    }
}
