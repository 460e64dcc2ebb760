/*
 * Carries no data of its own and only passes the listener and the integer 101 to the base item.
 */
package com.belmerix.launcher3.custom.feed.adapter;

import com.belmerix.launcher3.custom.FeedActionListener;
import com.belmerix.launcher3.custom.feed.BaseFeedAdapter.AdapterItem;

public class LuckyNumbersAdapterItem extends AdapterItem {

    public LuckyNumbersAdapterItem(FeedActionListener listener) {
        super(listener, 101);
    }

}
