package com.belmerix.launcher3;

import android.content.Context;

import com.android.launcher3.AppFilter;

/**
 * The apps this launcher is configured to show: every launchable app. The apps hidden in
 * HiddenAppsActivity are not left out here, because that screen lists the apps through this
 * filter and must still show the hidden ones so that they can be shown again.
 */
public class HomeAppFilter extends AppFilter {

    public HomeAppFilter(Context context) {
    }
}
