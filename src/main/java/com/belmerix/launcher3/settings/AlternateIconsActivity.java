/*
 * Lists every stored alternate icon override, and lets the user add one through an app picker,
 * edit one by tapping its row, remove one by swiping (with undo) or remove them all. Overrides
 * live in LauncherPrefs under keys of the form "alternateIcon_" plus a flattened component, with
 * the value "<icon pack>/<icon name>". The activity listens to preference changes, and any change
 * to such a key triggers loadIcons. loadIcons parses the entries on an io thread and hands a
 * label-sorted list to the adapter on the main thread. Removals write to prefs and ask the
 * launcher model to reload the affected package; the row itself disappears only when that reload
 * of the list runs.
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
import com.belmerix.launcher3.util.IconLoader;
import com.belmerix.launcher3.util.IconPack;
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

public class AlternateIconsActivity extends SafeAppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Fixed to the calling process's user; every component is resolved against this profile only.
     */
    private final UserHandle userHandle = Process.myUserHandle();
    private LauncherPrefs prefs;
    private LauncherAppsCompat launcherApps;
    private IconAdapter adapter;

    /**
     * Holds the running parse. It is disposed before each new load and in onDestroy, so an older
     * result cannot overwrite a newer list or reach a destroyed activity.
     */
    private io.reactivex.disposables.Disposable disposable;


    public static void start(Context context) {
        Intent starter = new Intent(context, AlternateIconsActivity.class);
        context.startActivity(starter);
    }


    /**
     * Wraps the base context with ViewPump so that inflation in this activity goes through its
     * interceptors.
     */
    @Override protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        launcherApps = LauncherAppsCompat.getInstance(this);
        prefs = LauncherPrefs.getInstance(this);
        prefs.registerListener(this);

        // The adapter and its observer exist before setContentView, which is why onChanged
        // null-checks the empty view.
        adapter = new IconAdapter(this, this::editIcon);
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onChanged() {
                // Makes onPrepareOptionsMenu run again, so "Clear all" hides as soon as the list
                // becomes empty.
                invalidateOptionsMenu();

                View emptyView = findViewById(R.id.empty);
                if (emptyView != null) {
                    emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                }
            }
        });

        setContentView(R.layout.activity_alternate_icons);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.fab).setOnClickListener(this::showAppPicker);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // Enables swipe-to-remove on the list; see SwipeRestoreCallback.
        new ItemTouchHelper(new SwipeRestoreCallback()).attachToRecyclerView(recyclerView);
        recyclerView.addItemDecoration(new SpaceItemDecoration2(Utilities.pxFromDp(8)));
        recyclerView.setAdapter(adapter);

        // Only the first load happens here; later loads come from onSharedPreferenceChanged.
        loadIcons();

    }


    private void editIcon(View view, IconItem item) {
        EditIconActivity.launch(this, item.getComponent());
    }


    private void showAppPicker(View view) {
        AppPickerDialog
                .newInstance(this::onAppPicked)
                .show(getSupportFragmentManager(), "application_picker");
    }


    /**
     * Nothing is stored here. A new override shows up in this list only if the editor writes an
     * alternateIcon_ preference while this activity is still listening.
     */
    private void onAppPicked(LauncherActivityInfo info) {
        EditIconActivity.launch(this, info.getComponentName());
    }


    /**
     * Stops listening and cancels any pending parse, so no callback touches the adapter after
     * destruction.
     */
    @Override protected void onDestroy() {
        prefs.unregisterListener(this);
        if (disposable != null) disposable.dispose();
        super.onDestroy();
    }


    /**
     * 121212 is the id that onPrepareOptionsMenu and onOptionsItemSelected look up; the item
     * always stays in the overflow menu.
     */
    @Override public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 121212, 1, "Clear all")
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        return true;
    }


    @Override public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(121212).setVisible(adapter.getItemCount() > 0);
        return true;
    }


    @Override public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == 121212) {
            // clearAll runs only if the user confirms the dialog.
            DialogHelper.createConfirmDialog(this, null,
                    "Clear all alternate icons?\nThis action cannot be undone.", this::clearAll)
                    .show();
            return true;
        } else if (itemId == android.R.id.home) {
            // The toolbar Up arrow behaves exactly like Back.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Iterates over a copy from getItems, so a reload that replaces the adapter's items cannot
     * disturb the loop. Each removal refreshes its own package, so two overrides in one package
     * cause two refreshes.
     */
    private void clearAll() {
        for (IconItem item : adapter.getItems()) {
            // remove
            prefs.removeAlternateIcon(item.getComponent().flattenToString());
            refreshPackage(item.getComponent());
        }
    }


    @Override public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Other preferences are ignored; any alternate icon change reloads the whole list rather
        // than patching one row.
        if (key.startsWith("alternateIcon_")) {
            loadIcons();
        }
    }


    /**
     * Resolves the exact component for userHandle; the result is null when no launchable activity
     * matches, and parseIcons skips such entries.
     */
    private LauncherActivityInfo resolveActivity(ComponentName component) {
        Intent intent = new Intent().setComponent(component);
        return launcherApps.resolveActivity(intent, userHandle);
    }


    private void loadIcons() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }

        // The entry set is read on the calling thread and only parsed later on the io scheduler.
        Set<? extends Map.Entry<String, ?>> entries = prefs.getAlternateIcons().entrySet();
        disposable = io.reactivex.Observable.just(entries)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(this::parseIcons)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::updateList);
    }


    /**
     * Runs on the io thread. An entry is dropped from prefs if its key does not parse as a
     * component, its package is not installed, its value is not a String, or its value has no "/".
     * An entry whose package is installed but whose activity does not resolve is only skipped and
     * stays stored. Example: key "alternateIcon_com.example/.Main" with value "com.pack/ic_mail"
     * gives component com.example/com.example.Main, pack "com.pack" and icon "ic_mail".
     */
    private List parseIcons(Set<? extends Map.Entry<String, ?>> set) throws Exception {
        List<IconItem> items = new ArrayList<>(set.size());
        for (Map.Entry<String, ?> entry : set) {
            try {
                String flatComponent = entry.getKey()
                        .replace("alternateIcon_", "");
                ComponentName component = ComponentName.unflattenFromString(flatComponent);

                if (component != null) {
                    String packageName = component.getPackageName();
                    boolean installed = PackageUtils.isAppInstalled(getPackageManager(), packageName);
                    if (installed) {
                        LauncherActivityInfo info = resolveActivity(component);
                        if (info == null) continue;
                        // value is "<icon pack>/<icon name>"
                        String[] split = ((String) entry.getValue()).split("/");
                        IconPack iconPack = IconLoader.loadPack(this, split[0]);
                        IconItem item = new IconItem(info, iconPack, split[1]);
                        items.add(item);
                        continue;
                    }
                }
                throw new IllegalArgumentException("no application for component, " + flatComponent);
            } catch (Exception e) {
                timber.log.Timber.d("loadAlternateIcons: error parsing alternate icon, %s", e.getMessage());
                // Strips the prefix again because removeAlternateIcon is called with a bare
                // flattened component, the same form clearAll and onSwiped pass.
                prefs.removeAlternateIcon(entry.getKey().replace("alternateIcon_", ""));
            }
        }
        // Sorts by label through IconItem.compareTo.
        Collections.sort(items);
        return items;
    }


    /**
     * Delivered on the main thread by observeOn, so touching the adapter here is allowed.
     */
    private void updateList(List list) throws Exception {
        adapter.setItems(list);
    }


    /**
     * Asks the launcher model to reload this package for the current user so its icons are
     * rebuilt; this does nothing if there is no LauncherAppState.
     */
    private void refreshPackage(ComponentName component) {
        LauncherAppState appState = LauncherAppState.getInstance(this);
        if (appState != null) {
            LauncherModel model = appState.getModel();
            String packageName = component.getPackageName();
            model.onPackageChanged(packageName, Process.myUserHandle());
        }
    }


    /**
     * One row: the resolved activity plus the pack and icon name read from its preference value.
     */
    private class IconItem implements Comparable {

        private final LauncherActivityInfo info;
        private final IconPack iconPack;
        private final String iconName;


        private IconItem(LauncherActivityInfo info, IconPack iconPack, String iconName) {
            this.info = info;
            this.iconPack = iconPack;
            this.iconName = iconName;
        }


        ComponentName getComponent() {
            return info.getComponentName();
        }


        String getLabel() {
            return (String) info.getLabel();
        }


        Drawable getOriginalIcon() {
            // Density 0 asks LauncherActivityInfo for its default-density icon.
            return info.getIcon(0); // FIXME: densities
        }


        /**
         * Loaded from the pack on each call, so every bind reloads the drawable.
         */
        Drawable getAlternateIcon() {
            return iconPack.loadIcon(iconName);
        }


        IconPack getIconPack() {
            return iconPack;
        }


        /**
         * Compares labels only, so two components with the same label compare as equal;
         * Collections.sort is stable and keeps their parse order.
         */
        @Override public int compareTo(@NonNull Object o) {
            return compareLabels((IconItem) o);
        }


        public int compareLabels(@NonNull IconItem item) {
            return getLabel().compareTo(item.getLabel());
        }

    }


    class IconAdapter extends BaseRecyclerAdapter<IconItem, IconAdapter.IconViewHolder> {

        IconAdapter(Context context, OnItemClickListener<IconItem> onItemClickListener) {
            super(context, onItemClickListener);
        }


        /**
         * Returns a fresh list of the current items, so callers can loop over it while the adapter
         * changes.
         */
        List<IconItem> getItems() {
            List<IconItem> items = new ArrayList<>();
            for (int i = 0; i < getItemCount(); i++) items.add(getItem(i));
            return items;
        }


        @NonNull @Override
        public IconViewHolder onCreateItemViewHolder(LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
            return new IconViewHolder(inflater.inflate(R.layout.activity_alternate_icons_item, parent, false));
        }


        /**
         * Fills the row with the label, the icon pack name, and the original and alternate
         * drawables side by side.
         */
        @Override public void onBindItem(@NonNull IconViewHolder holder, IconItem item,
                                             int position) {
            holder.labelView.setText(item.getLabel());
            String iconPack = item.getIconPack().getName();
            holder.packView.setText(iconPack);
            holder.originalIconView.setImageDrawable(item.getOriginalIcon());
            holder.alternateIconView.setImageDrawable(item.getAlternateIcon());
        }


        class IconViewHolder extends RecyclerView.ViewHolder {

            private final TextView labelView;
            private final TextView packView;
            private final ImageView originalIconView;
            private final ImageView alternateIconView;


            IconViewHolder(@NonNull View itemView) {
                super(itemView);

                labelView = itemView.findViewById(R.id.label);
                packView = itemView.findViewById(R.id.icon_pack);
                originalIconView = itemView.findViewById(R.id.icon_original);
                alternateIconView = itemView.findViewById(R.id.icon_alternate);
            }

        }

    }


    /**
     * Allows no drag directions and only swipes toward the end edge.
     */
    private class SwipeRestoreCallback extends ItemTouchHelper.SimpleCallback {

        SwipeRestoreCallback() {
            super(0, ItemTouchHelper.END);
        }

        @Override public boolean onMove(@NonNull RecyclerView recyclerView,
                                        @NonNull RecyclerView.ViewHolder viewHolder,
                                        @NonNull RecyclerView.ViewHolder target) {
            // Returning false means rows are never reordered.
            return false;
        }


        /**
         * The position is captured before anything changes so that undo can reinsert the row in
         * the same place. The stored override is removed and the package refreshed right away; the
         * Snackbar only offers to put them back.
         */
        @Override public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            int position = viewHolder.getAdapterPosition();
            IconItem item = adapter.getItem(position);
            if (item == null) return;

            // remove
            prefs.removeAlternateIcon(item.getComponent().flattenToString());
            refreshPackage(item.getComponent());

            View root = findViewById(R.id.coordinator);
            Snackbar.make(root, "Icon restored", Snackbar.LENGTH_LONG)
                    .setAction("UNDO", v -> restoreIcon(item, position, v))
                    .show();
        }


        /**
         * Writes the value back in the "<pack package>/<icon name>" form that parseIcons splits,
         * e.g. "com.pack/ic_mail". It reinserts the row at its old position and refreshes the
         * package again; the preference write can also trigger a full, re-sorted reload.
         */
        private void restoreIcon(IconItem item, int position, View v) {
            // restore
            prefs.setAlternateIcon(item.getComponent().flattenToString(),
                    item.iconPack.getPackageName() + "/" + item.iconName);
            adapter.addItem(position, item);
            refreshPackage(item.getComponent());
        }

    }

}
