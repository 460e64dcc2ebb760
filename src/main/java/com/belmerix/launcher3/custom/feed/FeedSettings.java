package com.belmerix.launcher3.custom.feed;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;

import com.belmerix.launcher3.settings.LauncherPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FeedSettings {
    private final LauncherPrefs prefs;

    private static FeedSettings instance;

    /**
     * Later calls return the first instance and ignore their argument.
     */
    public static FeedSettings getInstance(LauncherPrefs prefs) {
        if (instance == null) {
            instance = new FeedSettings(prefs);
        }

        return instance;
    }

    protected FeedSettings(LauncherPrefs prefs) {
        this.prefs = prefs;
    }

    /**
     * Keys are the item class name plus "_position" or "_enabled", so renaming an item class loses
     * its stored settings.
     */
    public void setPosition(FeedItemInfo info, int position) {
        prefs.putInt(info.getItemClass().getName() + "_position", position);
    }

    protected int getPosition(FeedItemInfo info, int defPosition) {
        return prefs.getInt(info.getItemClass().getName() + "_position", defPosition);
    }

    public void setEnabled(FeedItemInfo info, boolean enabled) {
        prefs.putBoolean(info.getItemClass().getName() + "_enabled", enabled);
    }

    protected boolean isEnabled(FeedItemInfo info, boolean defEnabled) {
        return prefs.getBoolean(info.getItemClass().getName() + "_enabled", defEnabled);
    }

    /**
     * Returns list of {@link FeedItemInfo} in an order configured in {@link FeedSettings}.
     *
     * @return list of {@link FeedItemInfo}
     */
    @SuppressLint("UseSparseArrays")
    @NonNull
    public List<FeedItemInfo> getOrderedItems() {
        // Entries with a stored position are sorted by it. The rest follow in default order, each
        // keyed by the first free key from the current map size; with positions 0 and 1 stored, the others get keys 2, 3,
        // 4 and so on. Every call builds fresh infos, so setEnabled here leaves earlier lists
        // untouched.
        List<FeedItemInfo> unordered = new ArrayList<>();
        Map<Integer, FeedItemInfo> ordered = new TreeMap<>();

        ExtraFeedItemList itemList = new ExtraFeedItemList();
        for (FeedItemInfo info : itemList) {
            info.setEnabled(isEnabled(info, info.isEnabled()));

            // -1 means no position has been stored.
            int pos = getPosition(info, -1);

            if (pos >= 0) {
                ordered.put(pos, info);
            } else {
                unordered.add(info);
            }
        }

        for (FeedItemInfo info : unordered) {
            int key = ordered.size();
            while (ordered.containsKey(key)) {
                key++;
            }
            ordered.put(key, info);
        }

        return new ArrayList<>(ordered.values());
    }
}
