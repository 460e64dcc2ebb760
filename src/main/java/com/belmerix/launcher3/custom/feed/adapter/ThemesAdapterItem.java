/*
 * Holds the recommended themes for one card by reference as given. The getter returns that same
 * list, or null before setThemes runs. The base item receives the listener and the integer 7.
 */
package com.belmerix.launcher3.custom.feed.adapter;

import com.belmerix.launcher3.api.theme.model.RecommendedTheme;
import com.belmerix.launcher3.custom.FeedActionListener;
import com.belmerix.launcher3.custom.feed.BaseFeedAdapter.AdapterItem;

import java.util.List;

public class ThemesAdapterItem extends AdapterItem {

    private List<RecommendedTheme> themes;

    public ThemesAdapterItem(FeedActionListener listener) {
        super(listener, 7);
    }

    public void setThemes(List<RecommendedTheme> themes) {
        this.themes = themes;
    }

    public List<RecommendedTheme> getThemes() {
        return this.themes;
    }

}
