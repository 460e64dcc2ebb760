/*
 * Home-list row with type code 4 and a free integer value.
 */
package com.belmerix.browser.lib.home.list;

public class EmptyItem extends HomeItem {

    public int value;

    protected EmptyItem() {
        super(4);
    }
}
