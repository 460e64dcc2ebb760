/*
 * Stand-in for Launcher3's Launcher, the home-screen activity of the host launcher that this app extends. Only
 * the members that the app calls; the subclass sets up the views that they return.
 */
package com.android.launcher3;

import android.content.Context;
import android.content.ContextWrapper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class Launcher extends AppCompatActivity {

    protected Workspace mWorkspace;
    protected View mSearchBarLayout;

    public static Launcher getLauncher(Context context) {
        while (!(context instanceof Launcher) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Launcher) context;
    }

    public Workspace getWorkspace() {
        return mWorkspace;
    }

    public View getSearchBarLayout() {
        return mSearchBarLayout;
    }
}
