/*
 * Holds the GIF items for one card by reference as given. Later changes to the caller's list show
 * through, and getMediaList returns null until a list is set. The base item receives the listener
 * and the integer 9.
 */
package com.belmerix.launcher3.custom.feed.adapter;

import com.belmerix.launcher3.api.gifs.GifItem;
import com.belmerix.launcher3.custom.FeedActionListener;
import com.belmerix.launcher3.custom.feed.BaseFeedAdapter.AdapterItem;

import java.util.List;

public class GiphyAdapterItem extends AdapterItem {

    private List<GifItem> mediaList;

    public GiphyAdapterItem(FeedActionListener listener) {
        super(listener, 9);
    }

    public void setMediaResponse(List<GifItem> mediaList) {
        this.mediaList = mediaList;
    }

    public List<GifItem> getMediaList() {
        return this.mediaList;
    }

}
