/*
 * Wraps a HubSearchView in a frame layout and gives its inner SearchView the searchable
 * configuration that the system search service holds for the launcher activity's component. The
 * lookup runs once, in the constructor, and is skipped when the search service is unavailable.
 */
package com.belmerix.launcher3.view;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.android.launcher3.Launcher;
import com.belmerix.launcher3.theme.valentine.R;

public class HubSearchViewLayout extends FrameLayout {

    private final HubSearchView hubSearchView;

    public HubSearchViewLayout(@NonNull Context context) {
        this(context, null);
    }

    public HubSearchViewLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HubSearchViewLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated into this layout itself, so the child search view is found by id right after.
        inflate(context, R.layout.hub_search_view_layout, this);
        hubSearchView = findViewById(R.id.hub_search_view);

        SearchManager searchManager = (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);
        if (searchManager != null) {
            // The context passed in must lead to the launcher activity, whose component name keys
            // the searchable lookup.
            Launcher launcher = Launcher.getLauncher(context);
            SearchableInfo info = searchManager.getSearchableInfo(launcher.getComponentName());
            hubSearchView.getSearchView().setSearchableInfo(info);
        }
    }

    public HubSearchView getHubSearchView() {
        return hubSearchView;
    }
}
