/*
 * Lists every stored alternate app label, and lets the user add one through an app picker, edit
 * one by tapping its row, remove one by swiping (with undo) or remove them all. Labels live in
 * LauncherPrefs under keys of the form "alternateLabel_" plus a flattened component, with the
 * label string as the value. Preference changes to such keys trigger loadLabels, which parses the
 * entries on an io thread and hands a label-sorted list to the adapter on the main thread. Unlike
 * icon edits, label edits only set labelsChanged; the launcher model reloads all packages once,
 * when the activity stops.
 */
package com.belmerix.launcher3.settings;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LauncherActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Process;
import android.os.UserHandle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.Utilities;
import com.android.launcher3.compat.LauncherAppsCompat;
import com.android.launcher3.util.PackageUtils;
import com.belmerix.launcher3.dialog.AppPickerDialog;
import com.belmerix.launcher3.personalize.icons.ui.EditIconActivity;
import com.belmerix.launcher3.theme.valentine.R;
import com.belmerix.launcher3.util.DialogHelper;
import com.belmerix.launcher3.util.OnItemClickListener;
import com.belmerix.launcher3.util.SafeAppCompatActivity;
import com.belmerix.launcher3.view.BaseRecyclerAdapter;
import com.belmerix.launcher3.view.SpaceItemDecoration2;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AlternateLabelsActivity extends SafeAppCompatActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Fixed to the calling process's user; components are resolved against this profile only.
     */
    private final UserHandle userHandle = Process.myUserHandle();
    private LauncherPrefs prefs;
    private LauncherAppsCompat launcherApps;
    private IconAdapter adapter;

    /**
     * Holds the running parse; disposed before each new load and in onDestroy so a stale result
     * cannot reach the adapter.
     */
    private io.reactivex.disposables.Disposable disposable;
    /**
     * Set by clearAll, swipe and undo. onStop reads and resets it, so any number of edits costs
     * one model reload per stop.
     */
    private boolean labelsChanged;

    public static void start(Context context) {
        Intent starter = new Intent(context, AlternateLabelsActivity.class);
        context.startActivity(starter);
    }


    /**
     * Routes inflation through ViewPump by wrapping the base context.
     */
    @Override protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        launcherApps = LauncherAppsCompat.getInstance(this);
        prefs = LauncherPrefs.getInstance(this);
        prefs.registerListener(this);

        // The adapter and its observer exist before setContentView, hence the null check on the
        // empty view in onChanged.
        adapter = new IconAdapter(this, this::editIcon);
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onChanged() {
                // Re-runs onPrepareOptionsMenu so "Clear all" shows only while rows exist.
                invalidateOptionsMenu();

                View emptyView = findViewById(R.id.empty);
                if (emptyView != null) {
                    emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                }
            }
        });

        setContentView(R.layout.activity_alternate_labels);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.fab).setOnClickListener(this::showAppPicker);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        new ItemTouchHelper(new SwipeRestoreCallback()).attachToRecyclerView(recyclerView);
        recyclerView.addItemDecoration(new SpaceItemDecoration2(Utilities.pxFromDp(8)));
        recyclerView.setAdapter(adapter);

        // Initial load only; later loads come from onSharedPreferenceChanged.
        loadLabels();

    }


    private void editIcon(View view, LabelItem item) {
        EditIconActivity.launch(this, item.getComponent());
    }


    private void showAppPicker(View view) {
        AppPickerDialog
                .newInstance(this::onAppPicked)
                .show(getSupportFragmentManager(), "application_picker");
    }


    /**
     * Stores nothing itself; a new label appears here only if the editor writes an alternateLabel_
     * preference while this activity is still listening.
     */
    private void onAppPicked(LauncherActivityInfo info) {
        EditIconActivity.launch(this, info.getComponentName());
    }


    /**
     * The flag is cleared before the reload, so a later stop with no new edits does not reload
     * again.
     */
    @Override protected void onStop() {
        if (labelsChanged) {
            labelsChanged = false;
            refreshPackages();
        }
        super.onStop();
    }


    /**
     * Stops listening and cancels a pending parse before the activity is torn down.
     */
    @Override protected void onDestroy() {
        prefs.unregisterListener(this);
        if (disposable != null) disposable.dispose();
        super.onDestroy();
    }


    /**
     * 212121 is the id the other two menu methods look up; the item always stays in the overflow
     * menu.
     */
    @Override public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 212121, 1, "Clear all")
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        return true;
    }


    @Override public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(212121).setVisible(adapter.getItemCount() > 0);
        return true;
    }


    @Override public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == 212121) {
            // clearAll runs only after the user confirms.
            DialogHelper.createConfirmDialog(this, null,
                    "Clear all alternate labels?\nThis action cannot be undone.", this::clearAll)
                    .show();
            return true;
        } else if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Loops over a copy from getItems; every removal marks labelsChanged, and the single reload is
     * left to onStop.
     */
    private void clearAll() {
        for (LabelItem item : adapter.getItems()) {
            // remove
            prefs.removeAlternateLabel(item.getComponent().flattenToString());
            labelsChanged = true;
        }
    }


    @Override public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Any alternate label change reloads the whole list; other keys are ignored.
        if (key.startsWith("alternateLabel_")) {
            loadLabels();
        }
    }


    /**
     * Returns null when the component has no launchable activity for userHandle.
     */
    private LauncherActivityInfo resolveActivity(ComponentName component) {
        Intent intent = new Intent().setComponent(component);
        return launcherApps.resolveActivity(intent, userHandle);
    }


    private void loadLabels() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }

        // The entry set is read here and parsed later on the io scheduler.
        Set<? extends Map.Entry<String, ?>> entries = prefs.getAlternateLabels().entrySet();
        disposable = io.reactivex.Observable.just(entries)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(this::parseLabels)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::updateList);
    }


    /**
     * An entry is removed from prefs if its key is not a valid component, its package is not
     * installed, or its value is not a String. An installed package whose activity does not
     * resolve is only skipped. Example: "alternateLabel_com.example/.Main" mapped to "Mail" gives
     * component com.example/com.example.Main with the alternate label "Mail".
     */
    private List parseLabels(Set<? extends Map.Entry<String, ?>> set) throws Exception {
        List<LabelItem> items = new ArrayList<>(set.size());
        for (Map.Entry<String, ?> entry : set) {
            try {
                String flatComponent = entry.getKey()
                        .replace("alternateLabel_", "");
                ComponentName component = ComponentName.unflattenFromString(flatComponent);

                if (component != null) {
                    String packageName = component.getPackageName();
                    boolean installed = PackageUtils.isAppInstalled(getPackageManager(), packageName);
                    if (installed) {
                        LauncherActivityInfo info = resolveActivity(component);
                        if (info == null) continue;
                        LabelItem item = new LabelItem(info, (String) entry.getValue());
                        items.add(item);
                        continue;
                    }
                }
                throw new IllegalArgumentException("no application for component, " + flatComponent);
            } catch (Exception e) {
                timber.log.Timber.d("loadAlternateLabels: error parsing alternate label, %s", e.getMessage());
                // removeAlternateLabel takes the bare flattened component, so the prefix is
                // stripped again.
                prefs.removeAlternateLabel(entry.getKey().replace("alternateLabel_", ""));
            }
        }
        // Orders rows by original label, not by alternate label.
        Collections.sort(items);
        return items;
    }


    /**
     * Runs on the main thread because of observeOn in loadLabels.
     */
    private void updateList(List list) throws Exception {
        adapter.setItems(list);
    }


    /**
     * Reloads every package for the current user, because the changed labels may span many
     * packages; this does nothing if there is no LauncherAppState.
     */
    private void refreshPackages() {
        LauncherAppState appState = LauncherAppState.getInstance(this);
        if (appState != null) {
            LauncherModel model = appState.getModel();
            model.onPackagesReload(Process.myUserHandle());
        }
    }


    /**
     * One row: the resolved activity and the stored label that replaces its own.
     */
    private class LabelItem implements Comparable {

        private final LauncherActivityInfo info;
        private final String alternateLabel;


        private LabelItem(LauncherActivityInfo info, String alternateLabel) {
            this.info = info;
            this.alternateLabel = alternateLabel;
        }


        ComponentName getComponent() {
            return info.getComponentName();
        }


        String getLabel() {
            return (String) info.getLabel();
        }


        Drawable getOriginalIcon() {
            // Density 0 requests the default-density icon.
            return info.getIcon(0); // FIXME: densities
        }


        String getAlternateLabel() {
            return alternateLabel;
        }


        @Override public int compareTo(@NonNull Object o) {
            return compareLabels((LabelItem) o);
        }


        /**
         * Rows with equal original labels compare as equal and keep their parse order under the
         * stable sort.
         */
        public int compareLabels(@NonNull LabelItem item) {
            return getLabel().compareTo(item.getLabel());
        }

    }


    class IconAdapter extends BaseRecyclerAdapter<LabelItem, IconAdapter.LabelViewHolder> {

        IconAdapter(Context context, OnItemClickListener<LabelItem> onItemClickListener) {
            super(context, onItemClickListener);
        }


        /**
         * Copies the current items into a new list, so callers can iterate while the adapter
         * changes.
         */
        List<LabelItem> getItems() {
            List<LabelItem> items = new ArrayList<>();
            for (int i = 0; i < getItemCount(); i++) items.add(getItem(i));
            return items;
        }


        @NonNull @Override
        public LabelViewHolder onCreateItemViewHolder(LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
            return new LabelViewHolder(inflater.inflate(R.layout.activity_alternate_labels_item, parent, false));
        }


        /**
         * Shows the original label, the alternate label and the app's own icon.
         */
        @Override public void onBindItem(@NonNull LabelViewHolder holder, LabelItem item,
                                             int position) {
            holder.originalLabelView.setText(item.getLabel());
            holder.alternateLabelView.setText(item.getAlternateLabel());
            holder.iconView.setImageDrawable(item.getOriginalIcon());
        }


        class LabelViewHolder extends RecyclerView.ViewHolder {

            private final TextView originalLabelView;
            private final TextView alternateLabelView;
            private final ImageView iconView;


            LabelViewHolder(@NonNull View itemView) {
                super(itemView);

                originalLabelView = itemView.findViewById(R.id.label_original);
                alternateLabelView = itemView.findViewById(R.id.label_alternate);
                iconView = itemView.findViewById(android.R.id.icon);
            }

        }

    }


    /**
     * No drag directions, and swipes toward the end edge only.
     */
    private class SwipeRestoreCallback extends ItemTouchHelper.SimpleCallback {

        SwipeRestoreCallback() {
            super(0, ItemTouchHelper.END);
        }

        @Override public boolean onMove(@NonNull RecyclerView recyclerView,
                                        @NonNull RecyclerView.ViewHolder viewHolder,
                                        @NonNull RecyclerView.ViewHolder target) {
            // Returning false keeps rows from ever being reordered.
            return false;
        }


        /**
         * The position is captured first so that undo can reinsert the row there. The preference
         * is removed at once, and the model reload waits for onStop.
         */
        @Override public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            int position = viewHolder.getAdapterPosition();
            LabelItem item = adapter.getItem(position);
            if (item == null) return;

            // remove
            prefs.removeAlternateLabel(item.getComponent().flattenToString());
            labelsChanged = true;

            View root = findViewById(R.id.coordinator);
            Snackbar.make(root, "Label restored", Snackbar.LENGTH_LONG)
                    .setAction("UNDO", v -> restoreLabel(item, position, v))
                    .show();
        }


        /**
         * Writes back the same label string that was removed and reinserts the row at its old
         * position. This sets labelsChanged again, so even a swipe followed by undo leads to a
         * reload in onStop.
         */
        private void restoreLabel(LabelItem item, int position, View v) {
            // restore
            String flatComponent = item.getComponent().flattenToString();
            prefs.setAlternateLabel(flatComponent, item.alternateLabel);
            adapter.addItem(position, item);
            labelsChanged = true;
        }

    }

}
