package com.belmerix.launcher3.custom.feed.adapter;

import com.belmerix.launcher3.custom.FeedActionListener;
import com.belmerix.launcher3.custom.feed.BaseFeedAdapter.AdapterItem;
import com.spotify.android.appremote.api.SpotifyAppRemote;

/**
 * The Spotify card's link to the Spotify app and its state, which SpotifyViewHolder reads: 0 connected (or
 * to connect), 1 installed but not linked, 2 not installed.
 */
public class SpotifyAdapterItem extends AdapterItem {

    private SpotifyAppRemote spotifyAppRemote;
    private int state;

    public SpotifyAdapterItem(FeedActionListener listener) {
        super(listener, 4);
    }

    public void setSpotify(SpotifyAppRemote spotifyAppRemote, int state) {
        this.spotifyAppRemote = spotifyAppRemote;
        this.state = state;
    }

    public SpotifyAppRemote getSpotifyAppRemote() {
        return spotifyAppRemote;
    }

    public int getState() {
        return state;
    }
}
