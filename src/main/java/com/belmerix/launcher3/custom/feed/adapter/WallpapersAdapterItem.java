/*
 * Holds, for one wallpaper feed card, the collection list given to setCollections next to the
 * listener kept by AdapterItem; getCollections returns that same list reference, which is null
 * until the first set.
 */
package com.belmerix.launcher3.custom.feed.adapter;

import com.belmerix.launcher3.custom.FeedActionListener;
import com.belmerix.launcher3.custom.feed.BaseFeedAdapter.AdapterItem;
import com.belmerix.launcher3.personalize.wallpapers.model.Collection;

import java.util.List;

public class WallpapersAdapterItem extends AdapterItem {

    private List<Collection> collections;

    public WallpapersAdapterItem(FeedActionListener listener) {
        super(listener, 8);
    }

    public void setCollections(List<Collection> collections) {
        this.collections = collections;
    }

    public List<Collection> getCollections() {
        return collections;
    }
}
