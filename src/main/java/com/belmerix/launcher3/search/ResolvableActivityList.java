/*
 * Builds a list of ResolveInfo entries for a fixed set of activity components and keeps only those
 * the package manager can resolve. The constructor fills the list once. After that it behaves as
 * an ordinary ArrayList.
 */
package com.belmerix.launcher3.search;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.velvotia.calculatorlib.activities.SplashActivity;
import com.velvotia.clocklib.activities.ClockSplashActivity;
import com.velvotia.contactslib.activities.ContactSplashActivity;
import com.velvotia.drawlib.activities.DrawSplashActivity;
import com.belmerix.launcher3.market.TabbedMarketActivity;
import com.belmerix.launcher3.personalize.PersonalizeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the resolve infos of the app's own activities that resolve on this device.
 */

class ResolvableActivityList extends ArrayList<ResolveInfo> {

    /**
     * Candidate components, all under the same package name, checked in insertion order; only the
     * constructor reads this list.
     */
    private List<ComponentName> activities = new ArrayList<>();

    ResolvableActivityList(PackageManager packageManager) {
        activities.add(new ComponentName("com.belmerix.launcher3.theme.valentine", "com.belmerix.launcher3.custom.CustomContentActivity"));
        activities.add(new ComponentName("com.belmerix.launcher3.theme.valentine", TabbedMarketActivity.class.getName()));
        activities.add(new ComponentName("com.belmerix.launcher3.theme.valentine", PersonalizeActivity.class.getName()));
        activities.add(new ComponentName("com.belmerix.launcher3.theme.valentine", SplashActivity.class.getName()));
        activities.add(new ComponentName("com.belmerix.launcher3.theme.valentine", ClockSplashActivity.class.getName()));
        activities.add(new ComponentName("com.belmerix.launcher3.theme.valentine", ContactSplashActivity.class.getName()));
        activities.add(new ComponentName("com.belmerix.launcher3.theme.valentine", DrawSplashActivity.class.getName()));
        activities.add(new ComponentName("com.belmerix.launcher3.theme.valentine", com.velvotia.flashlightlib.activities.SplashActivity.class.getName()));
        activities.add(new ComponentName("com.belmerix.launcher3.theme.valentine", com.velvotia.noteslib.activities.SplashActivity.class.getName()));

        for (ComponentName activity : activities) {
            // Resolves each explicit component with flags 0. A null result means no activity
            // matches that component on this device, so it is skipped and the resulting list can
            // be shorter than the candidates, or empty.
            ResolveInfo resolveInfo = packageManager.resolveActivity(new Intent().setComponent(activity), 0);
            if (resolveInfo != null) {
                add(resolveInfo);
            }
        }
    }

}
