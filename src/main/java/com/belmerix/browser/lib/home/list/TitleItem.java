/*
 * Home-list row with type code 0 carrying one title string.
 */
package com.belmerix.browser.lib.home.list;

public class TitleItem extends HomeItem {
    public final String title;

    public TitleItem(String title) {
        super(0);
        this.title = title;
    }
}
