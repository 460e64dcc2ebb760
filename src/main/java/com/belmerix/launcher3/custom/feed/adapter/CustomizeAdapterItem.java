/*
 * Carries no data of its own and only passes the listener and the integer 0 to the base item.
 */
package com.belmerix.launcher3.custom.feed.adapter;

import com.belmerix.launcher3.custom.FeedActionListener;
import com.belmerix.launcher3.custom.feed.BaseFeedAdapter.AdapterItem;

public class CustomizeAdapterItem extends AdapterItem {

    public CustomizeAdapterItem(FeedActionListener listener) {
        super(listener, 0);
    }

}
