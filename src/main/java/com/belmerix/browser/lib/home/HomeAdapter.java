/*
 * Feeds the home screen's RecyclerView from a list of HomeItem. Each item's type code picks a
 * layout and holder in onCreateViewHolder: 0 title, 1 search bar, 2 grid tile, 3 article, 4
 * spacer. onBindViewHolder then fills the holder from the item at that position. Clicks are sent
 * to ItemListener, which looks the item up again by the holder's current position. SpanLookup
 * gives each grid tile one column and every other row the full width. Article images load through
 * one shared Volley queue with a small per-adapter bitmap cache.
 */
package com.belmerix.browser.lib.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v4.util.LruCache;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.belmerix.browser.lib.ResourceIds;
import com.belmerix.browser.lib.home.list.ArticleItem;
import com.belmerix.browser.lib.home.list.ArticleViewHolder;
import com.belmerix.browser.lib.home.list.BaseViewHolder;
import com.belmerix.browser.lib.home.list.EmptyItem;
import com.belmerix.browser.lib.home.list.GridHomeItem;
import com.belmerix.browser.lib.home.list.GridViewHolder;
import com.belmerix.browser.lib.home.list.HomeItem;
import com.belmerix.browser.lib.home.list.SearchBarViewHolder;
import com.belmerix.browser.lib.home.list.SpaceItem;
import com.belmerix.browser.lib.home.list.SpacerViewHolder;
import com.belmerix.browser.lib.home.list.TitleItem;
import com.belmerix.browser.lib.home.list.TitleViewHolder;
import com.belmerix.browser.lib.view.GridItem;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<BaseViewHolder>
{
    private final LayoutInflater inflater;

    private final SpanLookup spanLookup = new SpanLookup();

    private final ItemListener itemListener;

    private final HomeSearchBar.SearchListener searchListener;

    private final ImageLoader imageLoader;

    private final List<HomeItem> items = new ArrayList<>();

    private static RequestQueue requestQueue;

    /**
     * Created on first use and then reused by every adapter. Synchronisation stops two first calls
     * from building two queues, and the application context keeps the queue from holding an
     * activity.
     */
    private static synchronized RequestQueue requestQueueFor(Context context)
    {
        if (requestQueue == null)
        {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    public HomeAdapter(Context context, HomeSearchBar.SearchListener searchListener, ItemListener itemListener)
    {
        inflater = LayoutInflater.from(context);
        // All adapters share one Volley request queue. Decoded images are kept in
        // BitmapLruCache.
        imageLoader = new ImageLoader(requestQueueFor(context), new BitmapLruCache());
        this.searchListener = searchListener;
        this.itemListener = itemListener;
        // Seeds the list with the leading spacer only, so the adapter is never empty after
        // construction.
        setItems(null);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        BaseViewHolder holder;
        // viewType is the item's type code from getItemViewType, so these cases must match the
        // codes the HomeItem classes carry. An unknown code throws.
        switch (viewType)
        {
            case 0:
                holder = new TitleViewHolder(inflater.inflate(ResourceIds.layout.home_section_title_item, parent, false));
                break;
            case 1:
                holder = new SearchBarViewHolder(inflater.inflate(ResourceIds.layout.home_search_bar_item, parent, false));
                break;
            case 2:
                holder = new GridViewHolder(inflater.inflate(ResourceIds.layout.home_start_page_item, parent, false));
                break;
            case 3:
                holder = new ArticleViewHolder(inflater.inflate(ResourceIds.layout.home_article_item, parent, false));
                break;
            case 4:
                holder = new SpacerViewHolder(inflater.inflate(ResourceIds.layout.home_space_item, parent, false));
                break;
            default:
                throw new IllegalArgumentException("Unrecognized view type, " + viewType);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position)
    {
        // Each branch casts the item at this position to the class paired with the holder, so an
        // item's type code and class must agree or the cast throws ClassCastException.
        if (holder instanceof TitleViewHolder)
        {
            TitleItem t = (TitleItem) getItem(position);
            ((TitleViewHolder) holder).setTitle(t.title);
        }
        else if (holder instanceof SearchBarViewHolder)
        {
            ((SearchBarViewHolder) holder).setListener(searchListener);
        }
        else if (holder instanceof GridViewHolder)
        {
            GridHomeItem g = (GridHomeItem) getItem(position);
            ((GridViewHolder) holder).bind(g.item);
            // The listeners are reattached on every bind. They resolve the item when clicked, not
            // now, so a recycled or moved holder reports its current item.
            holder.itemView.setOnClickListener(v -> onItemClicked(holder, v));
            holder.itemView.setOnLongClickListener(v -> onItemLongClicked(holder, v));
        }
        else if (holder instanceof ArticleViewHolder)
        {
            ArticleItem a = (ArticleItem) getItem(position);
            ((ArticleViewHolder) holder).bind(a.article, imageLoader);
            holder.itemView.setOnClickListener(v -> onArticleClicked(holder, v));
        }
        else if (holder instanceof SpacerViewHolder)
        {
            // The spacer height is taken from the item's value.
            EmptyItem e = (EmptyItem) getItem(position);
            ((SpacerViewHolder) holder).setHeight(e.value);
        }
    }

    private void onItemClicked(BaseViewHolder holder, View v)
    {
        if (itemListener != null)
        {
            // getAdapterPosition gives the holder's position at click time, which can differ from
            // the position it was bound at.
            GridHomeItem g = (GridHomeItem) getItem(holder.getAdapterPosition());
            itemListener.onItemSelected(g.item);
        }
    }

    private boolean onItemLongClicked(BaseViewHolder holder, View v)
    {
        if (itemListener != null)
        {
            GridHomeItem g = (GridHomeItem) getItem(holder.getAdapterPosition());
            // The listener's answer tells the view whether the long press was consumed. Without a
            // listener, false lets default handling run.
            return itemListener.onItemLongSelected(g.item);
        }

        return false;
    }

    private void onArticleClicked(BaseViewHolder holder, View v)
    {
        if (itemListener != null)
        {
            ArticleItem a = (ArticleItem) getItem(holder.getAdapterPosition());
            itemListener.onArticleSelected(a.article);
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        return getItem(position).type;
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    private HomeItem getItem(int position)
    {
        return items.get(position);
    }

    public void setItems(List<HomeItem> items)
    {
        // Replaces the contents: the list is cleared, the spacer is put back at index 0, and the
        // new items follow it.
        this.items.clear();
        this.items.add(new SpaceItem());
        addItems(items);
    }

    public void addItems(List<HomeItem> items)
    {
        // A null or empty list appends nothing, but the full-data-set notification still fires.
        if (items != null && items.size() > 0)
        {
            this.items.addAll(items);
        }
        // A full data-set change redraws every row without per-item animations.
        notifyDataSetChanged();
    }

    @NonNull
    public SpanLookup spanLookupFor(int spanCount)
    {
        spanLookup.setSpanSize(spanCount);
        return spanLookup;
    }

    public class SpanLookup extends GridLayoutManager.SpanSizeLookup
    {
        private int spanSize = 1;

        @Override
        public int getSpanSize(int position)
        {
            // With a span count of 4, grid tiles (type 2) take 1 of 4 columns, giving four per
            // row, while titles, articles, the search bar and spacers take all 4.
            return getItemViewType(position) == 2 ? 1 : spanSize;
        }

        public void setSpanSize(int spanSize)
        {
            this.spanSize = spanSize;
        }
    }

    public interface ItemListener
    {
        void onItemSelected(GridItem item);

        boolean onItemLongSelected(GridItem item);

        void onArticleSelected(HomeContentArticle article);
    }

    private class BitmapLruCache implements ImageLoader.ImageCache
    {
        /**
         * LruCache counts entries by default, so at most 30 bitmaps are kept whatever their byte
         * size, and the least recently used is dropped first.
         */
        private final LruCache<String, Bitmap> cache = new LruCache<>(30);

        @Override
        public Bitmap getBitmap(String url)
        {
            return cache.get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap)
        {
            cache.put(url, bitmap);
        }
    }
}
