package com.belmerix.browser.lib.home.list;

public class SpaceItem extends HomeItem {
    public SpaceItem() {
        // Type code 1 marks spacer rows.
        super(1);
    }
}
