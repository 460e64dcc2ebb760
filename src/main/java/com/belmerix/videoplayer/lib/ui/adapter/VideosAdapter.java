/*
 * Generic list adapter over a list of videos: the framework's onCreateViewHolder passes the stored
 * inflater to the subclass's factory, and binding hands each holder its video and routes taps to
 * the click listener. setItems replaces the whole list, while addItems appends and notifies only
 * the new range.
 */
package com.belmerix.videoplayer.lib.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belmerix.videoplayer.lib.model.Video;

import java.util.List;

public abstract class VideosAdapter<T extends VideoItemHolder> extends RecyclerView.Adapter<T> {

    private final LayoutInflater mLayoutInflater;
    private final VideoClickListener mListener;

    private List<Video> mItems;

    protected VideosAdapter(Context context, VideoClickListener listener) {
        mLayoutInflater = LayoutInflater.from(context);
        mListener = listener;
    }

    @NonNull
    @Override
    public T onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return onCreateViewHolder(mLayoutInflater, viewGroup, i);
    }

    @NonNull
    abstract public T onCreateViewHolder(LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, int i);

    @Override
    public void onBindViewHolder(@NonNull T holder, int i) {
        // The lambda captures the position at bind time and fetches the video from the list again
        // when tapped.
        holder.itemView.setOnClickListener((View view) -> mListener.onVideoClick(i, getItem(i)));
        holder.bindTo(getItem(i));
    }

    @Override
    public int getItemCount() {
        // A null list, before setItems is called, counts as empty.
        return mItems != null ? mItems.size() : 0;
    }

    private Video getItem(int i) {
        return mItems.get(i);
    }

    public void setItems(List<Video> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    /**
     * Requires setItems to have stored a non-null list that accepts addAll; startPos is read
     * first, so 10 existing items plus 5 new ones notify positions 10 to 14.
     */
    public void addItems(List<Video> items) {
        int startPos = getItemCount();
        mItems.addAll(items);
        notifyItemRangeInserted(startPos, items.size());
    }
}
