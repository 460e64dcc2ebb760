package com.belmerix.browser.lib.home.list;

public class SpaceItem extends EmptyItem {
    public SpaceItem() {
        // A spacer row, type code 4 like every EmptyItem.
        super();
    }
}
