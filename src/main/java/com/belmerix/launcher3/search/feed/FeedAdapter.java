/*
 * Turns a list of sponsored articles into the rows of a RecyclerView. setArticles stores the list
 * and calls rebuildItems, which wraps each article in an ArticleItem. As a result, items holds
 * only ArticleItem entries of view type 1, and getItemCount, getItemViewType and binding all read
 * from it. onCreateViewHolder and onBindViewHolder forward to the public createItemViewHolder and
 * bindItemView. These inflate the article layout and hand each row its article, the shared
 * ImageLoader and the click listener.
 */
package com.belmerix.launcher3.search.feed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.belmerix.launcher3.api.sponsored.model.SponsoredContentArticle;
import com.belmerix.launcher3.theme.valentine.R;

import java.util.ArrayList;
import java.util.List;

public class FeedAdapter extends RecyclerView.Adapter<FeedAdapter.FeedViewHolder> {

    public interface ArticleClickListener {
        void onArticleClick(View view, SponsoredContentArticle article);
    }

    private final ArticleClickListener listener;
    private final LayoutInflater inflater;
    private final ImageLoader imageLoader;

    /**
     * The last list passed to setArticles, kept by reference as given; it may be null.
     */
    private List<SponsoredContentArticle> articles;
    /**
     * The row model derived from articles; it is rebuilt in full on every setArticles call.
     */
    private List<FeedItem2> items = new ArrayList<>();

    FeedAdapter(Context context, ImageLoader imageLoader, ArticleClickListener listener) {
        inflater = LayoutInflater.from(context);
        this.imageLoader = imageLoader;
        this.listener = listener;
    }

    @NonNull
    @Override
    public FeedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull FeedViewHolder holder, int position) {
        bindItemView(holder, position);
    }

    @NonNull
    public FeedViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ArticleViewHolder(inflater
                .inflate(R.layout.fragment_search_feed_item_article, parent, false));
    }

    public void bindItemView(@NonNull FeedViewHolder holder, int position) {
        ArticleViewHolder vh = (ArticleViewHolder) holder;
        // The cast holds because rebuildItems adds nothing but ArticleItem. A null element in the
        // articles list arrives here as a null article, and the row is cleared instead of bound.
        SponsoredContentArticle article = ((ArticleItem)getItem(position)).article;
        if (article != null) {
            vh.bind(position, article, imageLoader, listener);
        } else {
            vh.clear();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).viewType;
    }

    private FeedItem2 getItem(int position) {
        return items.get(position);
    }

    /**
     * oldCount must be read before items.clear(), or it would always be 0. The counts then pick
     * the notification: 0 to 3 inserts rows 0..2, 3 to 0 removes rows 0..2, and any other pair,
     * such as 3 to 5 or 0 to 0, falls back to notifyDataSetChanged.
     */
    private void rebuildItems() {
        final int oldCount = getItemCount();
        items.clear();
        // A null or empty list leaves items empty.
        if (articles != null && articles.size() > 0) {
            for (SponsoredContentArticle article : articles) {
                items.add(new ArticleItem(article));
            }
        }
        final int newCount = getItemCount();
        if (oldCount == 0 && newCount > 0) {
            notifyItemRangeInserted(0, newCount);
        } else if (oldCount > 0 && newCount == 0) {
            notifyItemRangeRemoved(0, oldCount);
        } else {
            notifyDataSetChanged();
        }
    }

    public void setArticles(List<SponsoredContentArticle> articles) {
        this.articles = articles;
        rebuildItems();
    }

    public static abstract class FeedViewHolder extends RecyclerView.ViewHolder {
        public FeedViewHolder(View itemView) {
            super(itemView);
        }
    }

    abstract class FeedItem2 {
        private final int viewType;

        FeedItem2(int viewType) {
            this.viewType = viewType;
        }
    }

    class ArticleItem extends FeedItem2 {
        private final SponsoredContentArticle article;

        ArticleItem(SponsoredContentArticle article) {
            // View type 1 is what getItemViewType reports for every article row.
            super(1);
            this.article = article;
        }
    }
}
