/*
 * Defines the sidebar's two fixed tabs, each pairing a title string resource with the layout its
 * page inflates. The private constructor makes APPS and SETTINGS the only instances, and the
 * service orders them by anchor side.
 */
package com.belmerix.launcher3.sidebar;

import com.belmerix.launcher3.theme.valentine.R;

public class SidebarTab {

    public static final SidebarTab APPS = new SidebarTab(
            R.string.apps,
            R.layout.sidebar_view_applications);
    public static final SidebarTab SETTINGS = new SidebarTab(
            com.tapjoy.android.R.string.settings,
            R.layout.sidebar_view_toggles);

    private int titleRes;
    private int layoutRes;

    private SidebarTab(int titleRes, int layoutRes) {
        this.titleRes = titleRes;
        this.layoutRes = layoutRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getLayoutRes() {
        return layoutRes;
    }
}
