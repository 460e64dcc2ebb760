/*
 * Action tile that opens LauncherSearchActivity. createLaunchIntent is public and static, so the
 * same intent can be built without a toggle instance.
 */
package com.belmerix.launcher3.toggles;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.belmerix.launcher3.search.LauncherSearchActivity;
import com.belmerix.launcher3.theme.valentine.R;
import timber.log.Timber;

public class SearchToggle extends Toggle {

    private final Context context;

    public SearchToggle(Context context) {
        this.context = context;
    }

    @Override
    public boolean toggle() {
        try {
            // On failure the message is logged without the exception object, a toast is shown, and
            // false is returned.
            context.startActivity(createLaunchIntent(context));
            return true;
        } catch (ActivityNotFoundException e) {
            Timber.e("toggle: no activity found");
            Toast.makeText(context, R.string.toast_activity_not_found, Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    @NonNull
    public static Intent createLaunchIntent(Context context) {
        // ACTION_MAIN plus an explicit component selects the activity by class in this app's
        // package. NEW_TASK lets a non-Activity context start it.
        return new Intent(Intent.ACTION_MAIN)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .setComponent(new ComponentName(context, LauncherSearchActivity.class));
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_search_white_24dp;
    }

    @Override
    public int getLabel() {
        return R.string.search;
    }
}
