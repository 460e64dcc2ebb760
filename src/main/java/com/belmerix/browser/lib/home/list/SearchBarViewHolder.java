/*
 * Finds the HomeSearchBar inside an inflated search-bar row and hands it a SearchListener through
 * setListener; the holder keeps no other state.
 */
package com.belmerix.browser.lib.home.list;

import android.view.View;

import com.belmerix.browser.lib.ResourceIds;
import com.belmerix.browser.lib.home.HomeSearchBar;

public class SearchBarViewHolder extends BaseViewHolder {
    private final HomeSearchBar searchBar;

    public SearchBarViewHolder( View itemView) {
        super(itemView);
        searchBar = (HomeSearchBar) itemView.findViewById(ResourceIds.id.home_search_bar);
    }

    public void setListener(HomeSearchBar.SearchListener listener) {
        searchBar.setListener(listener);
    }
}
