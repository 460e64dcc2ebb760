/*
 * Holds the videos for one card in a list the item owns. Setting videos replaces that list's
 * contents with the given elements, and the getter returns the same live list. The base item
 * receives the listener and the integer 3.
 */
package com.belmerix.launcher3.custom.feed.adapter;

import com.belmerix.launcher3.custom.FeedActionListener;
import com.belmerix.launcher3.custom.feed.BaseFeedAdapter.AdapterItem;
import com.belmerix.videoplayer.lib.model.Video;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapterItem extends AdapterItem {

    private final List<Video> videos = new ArrayList<>();

    public VideoAdapterItem(FeedActionListener listener) {
        super(listener, 3);
    }

    public void setVideoItems(List<Video> videoItems) {
        // Clearing first makes each call replace the videos instead of appending to those from an
        // earlier call.
        this.videos.clear();
        this.videos.addAll(videoItems);
    }

    public List<Video> getVideos() {
        return this.videos;
    }

}
