/*
 * Keeps the set of hidden app keys behind a RecyclerView list. The constructor copies the stored
 * set from LauncherPrefs, and toggle and clearAll edit that copy, refresh rows and return a status
 * line. Nothing reaches storage until saveHidden is called. Subclasses bind the rows and use
 * isHidden to show each row's state.
 */
package com.belmerix.launcher3.settings.hideapps;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.belmerix.launcher3.settings.LauncherPrefs;
import com.belmerix.launcher3.theme.valentine.R;

import java.util.HashSet;
import java.util.Set;

public abstract class BaseHideAppsAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    BaseHideAppsAdapter(Context context) {
        this.context = context;
        loadHidden();
    }

    protected final Context context;

    private Set<String> hiddenPackages;

    boolean isHidden(String key) {
        return hiddenPackages.contains(key);
    }

    /**
     * Flips whether key is in the set and redraws row item. With 3 keys hidden the result is "3"
     * followed by the selected-count suffix text; with none hidden it is the plain empty-state
     * text.
     */
    public String toggle(int item, String key) {
        if (hiddenPackages.contains(key)) {
            hiddenPackages.remove(key);
        } else {
            hiddenPackages.add(key);
        }
        notifyItemChanged(item);
        if (!hiddenPackages.isEmpty()) {
            return hiddenPackages.size() + statusText(context, 1);
        } else {
            return statusText(context, 0);
        }
    }

    public String clearAll() {
        hiddenPackages.clear();
        notifyDataSetChanged();
        return statusText(context, 0);
    }

    // 0: nothing selected, 1: suffix for the selected count
    private String statusText(Context context, int code) {
        switch (code) {
            case 0:
                return context.getString(R.string.hidden_app);
            case 1:
                return context.getString(R.string.hidden_app_selected);
        }
        return null;
    }

    private void loadHidden() {
        hiddenPackages = LauncherPrefs.getInstance(context).getHiddenApps();
        // Copying into a new HashSet means later edits never touch the set LauncherPrefs returned,
        // until saveHidden writes the copy back.
        hiddenPackages = new HashSet<>(hiddenPackages);
    }

    public void saveHidden() {
        LauncherPrefs.getInstance(context).saveHiddenApps(hiddenPackages);
    }
}
