/*
 * Lists the current user's launchable apps that pass the home app filter, sorted by label, and
 * lets the user mark them hidden through HideAppsAdapter. A row tap reaches onToggle, which looks
 * up the component at that position in the same list the adapter was given and passes its
 * flattened name back; the adapter returns the new title text. The selection is only saved when
 * apply is chosen, after which the launcher model reloads packages for this user and the screen
 * closes.
 */
package com.belmerix.launcher3.settings;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.os.Bundle;
import android.os.Process;
import android.os.UserHandle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.android.launcher3.AppFilter;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.compat.LauncherAppsCompat;
import com.belmerix.launcher3.HomeAppFilter;
import com.belmerix.launcher3.settings.hideapps.HideAppsAdapter;
import com.belmerix.launcher3.theme.valentine.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Shows a list of the installed apps that the user can hide/un-hide
 */
public class HiddenAppsActivity extends AppCompatActivity implements HideAppsAdapter.OnToggleListener {

    private UserHandle userHandle;
    /**
     * Shared with the adapter; onToggle indexes into it by row position, so it must keep the order
     * the adapter was built with.
     */
    private List<LauncherActivityInfo> activities;

    private HideAppsAdapter adapter;

    /**
     * Convenience helper for starting this activity
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, HiddenAppsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with ViewPump lets its interceptors act on views inflated by
        // this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // all apps are loaded for current user
        super.onCreate(savedInstanceState);
        // userHandle must be set before loadActivities, which queries and filters by it.
        userHandle = Process.myUserHandle();
        activities = loadActivities(this);

        setContentView(R.layout.activity_hidden_apps);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        adapter = new HideAppsAdapter(this, activities, this);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The title reflects the saved set: e.g. 3 stored entries show "3" followed by the
        // hidden_app_selected text, and an empty set shows the plain activity title.
        Set<String> hidden = LauncherPrefs.getInstance(this).getHiddenApps();
        if (!hidden.isEmpty()) {
            setTitle(hidden.size() + getString(R.string.hidden_app_selected));
        } else {
            setTitle(getString(R.string.activity_title_hidden_apps));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_hidden_apps, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_reset:
                // clear the selection
                String title = adapter.clearAll();
                setTitle(title);
                return true;
            case R.id.action_apply:
                // save hidden apps to Preferences
                adapter.saveHidden();
                // let launcher know
                applyChanges();
                onBackPressed();
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * HideAppsAdapter.OnToggleListener
     */
    @Override
    public void onToggle(int position) {
        LauncherActivityInfo info = activities.get(position);
        ComponentName componentName = info.getComponentName();
        String title = adapter.toggle(position, componentName.flattenToString());
        setTitle(title);
    }

    /**
     * Load list of launchable activities for the current user
     *
     * @param context required context
     * @return list of launchable activities for the current user
     */
    private List<LauncherActivityInfo> loadActivities(Context context) {
        LauncherAppsCompat launcherApps = LauncherAppsCompat.getInstance(context);
        // get package activities for this user
        List<LauncherActivityInfo> result = launcherApps.getActivityList(null, userHandle);
        // only interested in those that launcher is configured to show
        AppFilter filter = new HomeAppFilter(this);
        // Walking backwards means remove(i) only shifts items already checked.
        for (int i = result.size() - 1; i >= 0; i--) {
            LauncherActivityInfo info = result.get(i);
            if (!filter.shouldShowApp(info.getComponentName(), userHandle)) {
                result.remove(i);
            }
        }
        // sort by label
        Collections.sort(result, (o1, o2) -> compareLabels(o1, o2));
        return result;
    }

    private static int compareLabels(LauncherActivityInfo o1, LauncherActivityInfo o2) {
        // Labels compare case-insensitively, so "camera" sorts before "Clock".
        return o1.getLabel().toString().compareToIgnoreCase(o2.getLabel().toString());
    }

    /**
     * This seems to be sufficient for the launcher to reload packages so that hide/show changes take effect
     */
    private void applyChanges() {
        // Any exception from the reload is swallowed; the selection stays saved and the screen
        // still closes.
        try {
            LauncherAppState app = LauncherAppState.getInstance(this);
            if (app != null) {
                app.getModel().onPackagesReload(userHandle);
            }
        } catch (Exception e) {
            // no point going on, too many unknowns
        }
    }
}
