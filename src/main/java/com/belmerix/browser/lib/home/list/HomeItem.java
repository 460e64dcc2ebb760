package com.belmerix.browser.lib.home.list;

/**
 * Base of every row in the home list. Each subclass fixes type in its constructor: TitleItem 0,
 * the search bar 1, GridHomeItem 2, ArticleItem 3, EmptyItem (and SpaceItem) 4.
 */
public abstract class HomeItem {
    public final int type;

    protected HomeItem(int type) {
        this.type = type;
    }
}
