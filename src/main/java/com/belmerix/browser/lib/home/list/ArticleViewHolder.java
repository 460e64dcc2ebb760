/*
 * Caches the title, text1, icon and summary views of an inflated article row, and bind fills them
 * from a HomeContentArticle. The sponsor, description and image URL are optional: each one hides
 * its view when empty, so the row collapses instead of leaving blank space.
 */
package com.belmerix.browser.lib.home.list;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.belmerix.browser.lib.home.HomeContentArticle;

public class ArticleViewHolder extends BaseViewHolder {
    private final TextView titleView;
    private final TextView textView;
    private final NetworkImageView iconView;
    private final TextView summaryView;

    public ArticleViewHolder(View itemView) {
        super(itemView);
        // Views are looked up once, by the platform's android.R ids, so the row layout must use
        // exactly these ids.
        titleView = (TextView) itemView.findViewById(android.R.id.title);
        textView = (TextView) itemView.findViewById(android.R.id.text1);
        iconView = (NetworkImageView) itemView.findViewById(android.R.id.icon);
        summaryView = (TextView) itemView.findViewById(android.R.id.summary);
    }

    public void bind(HomeContentArticle article, ImageLoader imageLoader) {
        titleView.setText(article.headline);
        textView.setText(article.sponsoredBy);
        // GONE rather than INVISIBLE, so an empty sponsor takes no room in the layout.
        textView.setVisibility(!TextUtils.isEmpty(article.sponsoredBy) ? View.VISIBLE : View.GONE);
        summaryView.setText(article.description);
        summaryView.setVisibility(!TextUtils.isEmpty(article.description) ? View.VISIBLE : View.GONE);
        // The image request goes through the ImageLoader passed in by the caller.
        iconView.setImageUrl(article.imageUrl, imageLoader);
        iconView.setVisibility(!TextUtils.isEmpty(article.imageUrl) ? View.VISIBLE : View.GONE);
    }
}
