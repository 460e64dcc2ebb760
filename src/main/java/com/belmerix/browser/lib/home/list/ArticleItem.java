/*
 * Holds one HomeContentArticle as a home-list row, fixing the row type code at 3.
 */
package com.belmerix.browser.lib.home.list;

import com.belmerix.browser.lib.home.HomeContentArticle;

public class ArticleItem extends HomeItem {
    public final HomeContentArticle article;

    public ArticleItem(HomeContentArticle article) {
        super(3);
        this.article = article;
    }
}
