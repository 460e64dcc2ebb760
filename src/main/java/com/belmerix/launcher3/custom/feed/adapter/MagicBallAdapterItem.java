/*
 * Carries no data of its own and only passes the listener and the integer 102 to the base item.
 */
package com.belmerix.launcher3.custom.feed.adapter;

import com.belmerix.launcher3.custom.FeedActionListener;
import com.belmerix.launcher3.custom.feed.BaseFeedAdapter.AdapterItem;

public class MagicBallAdapterItem extends AdapterItem {

    public MagicBallAdapterItem(FeedActionListener listener) {
        super(listener, 102);
    }

}
