/*
 * Fills one feed row from a sponsored article and empties it for reuse. bind copies the headline,
 * sponsor, description and image URL into the row's views, hides each of the three optional views
 * whose value is empty, and routes a tap on the row to the listener with that article. clear drops
 * the texts, the image URL and the tap handler.
 */
package com.belmerix.launcher3.search.feed;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.belmerix.launcher3.api.sponsored.model.SponsoredContentArticle;

/**
 * One sponsored article: headline, description, sponsor and image. The layout holds the framework
 * ids title, summary, text1 and icon, with icon a NetworkImageView.
 */
class ArticleViewHolder extends FeedAdapter.FeedViewHolder {
    private final TextView titleView;
    private final TextView textView;
    private final NetworkImageView iconView;
    private final TextView summaryView;

    ArticleViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(android.R.id.title);
        textView = itemView.findViewById(android.R.id.text1);
        iconView = itemView.findViewById(android.R.id.icon);
        summaryView = itemView.findViewById(android.R.id.summary);
    }

    void bind(int position, SponsoredContentArticle article, ImageLoader imageLoader,
              FeedAdapter.ArticleClickListener listener) {
        titleView.setText(article.headline);
        textView.setText(article.sponsoredBy);
        // Visibility is set both ways on every bind, because clear leaves it as it was; a recycled
        // row that hid the sponsor shows it again.
        textView.setVisibility(!TextUtils.isEmpty(article.sponsoredBy) ? View.VISIBLE : View.GONE);
        summaryView.setText(article.description);
        summaryView.setVisibility(!TextUtils.isEmpty(article.description) ? View.VISIBLE : View.GONE);
        iconView.setImageUrl(article.image, imageLoader);
        iconView.setVisibility(!TextUtils.isEmpty(article.image) ? View.VISIBLE : View.GONE);
        // The lambda captures this bind's article, so a tap reports the article the row shows now.
        itemView.setOnClickListener(v -> listener.onArticleClick(v, article));
    }

    void clear() {
        titleView.setText(null);
        textView.setText(null);
        summaryView.setText(null);
        iconView.setImageUrl(null, null);
        itemView.setOnClickListener(null);
    }
}
