package com.belmerix.browser.lib.home.list;

/**
 * Base of every row in the home list. Each subclass fixes type in its constructor: TitleItem 0,
 * SpaceItem 1, GridHomeItem 2, ArticleItem 3.
 */
public abstract class HomeItem {
    public final int type;

    protected HomeItem(int type) {
        this.type = type;
    }
}
