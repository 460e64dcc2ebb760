/*
 * Holds the games for one card in a list the item owns. Setting games replaces that list's
 * contents with the given elements, and the getter returns the same live list, not a copy. The
 * base item receives the listener and the integer 10.
 */
package com.belmerix.launcher3.custom.feed.adapter;

import com.belmerix.launcher3.custom.FeedActionListener;
import com.belmerix.launcher3.custom.feed.BaseFeedAdapter.AdapterItem;
import com.belmerix.launcher3.games.GameResponse.Game;

import java.util.ArrayList;
import java.util.List;

public class GameAdapterItem extends AdapterItem {

    private final List<Game> games = new ArrayList<>();

    public GameAdapterItem(FeedActionListener listener) {
        super(listener, 10);
    }

    public void setGameItems(List<Game> gameItems) {
        // Clearing first makes a second call replace the games rather than append to them.
        this.games.clear();
        this.games.addAll(gameItems);
    }

    public List<Game> getGames() {
        return this.games;
    }

}
