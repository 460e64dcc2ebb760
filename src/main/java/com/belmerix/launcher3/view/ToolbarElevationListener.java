/*
 * Raises the toolbar's elevation as the app bar scrolls: the elevation equals the distance
 * scrolled, capped at maxElevation.
 */
package com.belmerix.launcher3.view;

import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;

public class ToolbarElevationListener implements AppBarLayout.OnOffsetChangedListener {

    private final int maxElevation;
    private final Toolbar toolbar;

    public ToolbarElevationListener(int maxElevation, Toolbar toolbar) {
        this.maxElevation = maxElevation;
        this.toolbar = toolbar;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The offset is 0 or negative while collapsing. An offset of -3 with a cap of 8 gives 3,
        // and -12 gives 8.
        int elevation = Math.min(Math.abs(verticalOffset), maxElevation);
        ViewCompat.setElevation(toolbar, elevation);
    }
}
