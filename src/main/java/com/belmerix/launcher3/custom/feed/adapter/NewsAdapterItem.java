/*
 * Holds the news feed items for one card by reference as given. The getter returns that same list,
 * or null until setFeedItems is called. The base item receives the listener and the integer 11.
 */
package com.belmerix.launcher3.custom.feed.adapter;

import com.belmerix.launcher3.api.news.model.FeedItem;
import com.belmerix.launcher3.custom.FeedActionListener;
import com.belmerix.launcher3.custom.feed.BaseFeedAdapter.AdapterItem;

import java.util.List;

public class NewsAdapterItem extends AdapterItem {

    private List<FeedItem> mFeedItems;

    public NewsAdapterItem(FeedActionListener listener) {
        super(listener, 11);
    }

    public void setFeedItems(List<FeedItem> feedItems) {
        this.mFeedItems = feedItems;
    }

    public List<FeedItem> getFeedItems() {
        return this.mFeedItems;
    }

}
