/*
 * Wraps one GridItem as a home-list row with type code 2.
 */
package com.belmerix.browser.lib.home.list;

import com.belmerix.browser.lib.view.GridItem;

public class GridHomeItem extends HomeItem {
    public final GridItem item;

    public GridHomeItem(GridItem item) {
        super(2);
        this.item = item;
    }
}
