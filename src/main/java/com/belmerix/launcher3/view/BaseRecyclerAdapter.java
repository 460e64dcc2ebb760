/*
 * Generic RecyclerView adapter that keeps a list of items and leaves view creation and binding to
 * subclasses through onCreateItemViewHolder and onBindItem. The framework calls onCreateViewHolder
 * and onBindViewHolder, which hand the shared inflater and the item at that position to those
 * hooks, and binding also attaches a click handler that reports the bound item. The mutators
 * change the list and then send the matching notify call, so the RecyclerView animates only what
 * changed. addItem and appendItems work on an existing list, so setItems must supply one first.
 */
package com.belmerix.launcher3.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belmerix.launcher3.util.OnItemClickListener;
import logging.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseRecyclerAdapter<T, K extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<K> {

    private final LayoutInflater inflater;
    private final OnItemClickListener<T> itemClickListener;
    /**
     * Null until setItems is called and again after clear; getItemCount treats null as empty. The
     * list given to setItems is stored as is, so add and remove calls here also change the
     * caller's list.
     */
    private List<T> items;

    @NonNull
    public abstract K onCreateItemViewHolder(LayoutInflater inflater, @NonNull ViewGroup viewGroup, int viewType);

    protected abstract void onBindItem(K viewHolder, T item, int position);

    public BaseRecyclerAdapter(Context context, OnItemClickListener<T> itemClickListener) {
        this.inflater = LayoutInflater.from(context);
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCreateItemViewHolder(inflater, parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull K viewHolder, int position) {
        // getItem returns null for a position at or past the count, so onBindItem may receive
        // null.
        final T item = getItem(position);
        onBindItem(viewHolder, item, position);
        if(itemClickListener != null) {
            // The lambda captures the item bound now; holders are recycled, so each bind replaces
            // the old listener and a click reports the item currently shown.
            viewHolder.itemView.setOnClickListener(view -> onItemClicked(item, view));
        }
    }

    private void onItemClicked(T item, View view) {
        itemClickListener.onItemClick(view, item);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void addItem(int position, T item) {
        // Positions past the end are clamped to an append: addItem(10, x) on a 3-item list inserts
        // at 3.
        position = Math.min(items.size(), position);
        items.add(position, item);
        notifyItemInserted(position);
    }

    public void appendItems(List<T> appendList) {
        // Read before addAll, so it is the index of the first appended item: appending 2 items to
        // 5 notifies positions 5 and 6.
        int count = getItemCount();
        items.addAll(appendList);
        notifyItemRangeInserted(count, appendList.size());
    }

    public T getItem(int position) {
        return (position < getItemCount()) ? items.get(position) : null;
    }

    public T removeItem(int position) {
        // An out-of-range position is logged and null is returned instead of throwing, and no
        // removal is notified.
        try {
            T item = items.remove(position);
            notifyItemRemoved(position);
            return item;
        }catch (IndexOutOfBoundsException e){
            Logger.e("removeItem: error removing item at position [" + position + "] when size = [" + getItemCount() + "]");
        }
        return null;
    }

    public List<T> clear() {
        int count = getItemCount();
        if (count == 0) {
            return Collections.emptyList();
        }
        // The items are copied before the list is dropped so the caller gets them back; an empty
        // adapter returns an immutable empty list instead.
        List<T> contents = new ArrayList<>(items);
        items = null;
        notifyItemRangeRemoved(0, count);
        return contents;
    }
}
