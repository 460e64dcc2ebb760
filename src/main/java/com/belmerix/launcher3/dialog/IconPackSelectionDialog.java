/*
 * Lists installed icon packs and lets the user check one and confirm it with OK. The listener then
 * receives the package name, or "" when nothing is checked. onAttach stores the context, onCreate
 * builds the adapter and restores any saved selection, and onCreateDialog builds the list and
 * starts ThemeLoadTask with this fragment as the callback. onThemesLoaded checks the pack saved in
 * preferences when nothing else is selected, fills the adapter and switches the empty view from
 * the progress bar to the "none found" text. A tap toggles the check. A long press opens the
 * pack's app details, a tap on the icon opens IconPackPreviewDialog, and the neutral button opens
 * PersonalizeActivity.
 */
package com.belmerix.launcher3.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.launcher3.Utilities;
import com.android.launcher3.util.PackageUtils;
import com.belmerix.launcher3.personalize.PersonalizeActivity;
import com.belmerix.launcher3.theme.valentine.R;
import com.belmerix.launcher3.util.EventLogger;

import java.util.List;

public class IconPackSelectionDialog extends DialogFragment implements ThemeLoadTask.ThemeLoadCallback {
    private OnIconPackSelectedListener listener;
    private IconPackAdapter adapter;
    private TextView emptyText;
    private ProgressBar progressBar;
    private ListView listView;
    /**
     * Set in onAttach; onCreate, onCreateDialog and onThemesLoaded all depend on it.
     */
    private Context context;

    public static IconPackSelectionDialog newInstance() {
        return new IconPackSelectionDialog();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves the checked index, or -1 (ListView.INVALID_POSITION) when nothing is checked.
        outState.putInt("selection", adapter.getSelectedPosition());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = new IconPackAdapter(context);

        if (savedInstanceState != null) {
            // The new adapter starts at -1, so a saved 2 selects row 2, and a saved -1 leaves it
            // at -1 because selectPosition turns an equal value into INVALID_POSITION. A restored
            // index also stops onThemesLoaded from applying the saved preference.
            adapter.selectPosition(savedInstanceState.getInt("selection", -1));
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (context == null) {
            // Without an attached context, the base dialog is returned with none of this content.
            return super.onCreateDialog(savedInstanceState);
        }

        @SuppressLint("InflateParams")
        View content = View.inflate(context, R.layout.dialog_icon_pack_selection, null);

        progressBar = (ProgressBar) content.findViewById(android.R.id.empty);
        emptyText = (TextView) content.findViewById(android.R.id.text1);
        emptyText.setText(R.string.no_icon_packs_found_on_device);

        listView = (ListView) content.findViewById(android.R.id.list);
        // The progress bar acts as the empty view until the themes arrive, so it shows while the
        // list has no rows.
        listView.setEmptyView(progressBar);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onIconPackClicked(parent, view, position, id));
        // A long press opens the pack's details and does not change the checked row.
        listView.setOnItemLongClickListener((parent, view, position, id) -> onIconPackLongClicked(parent, view, position, id));

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.select_icon_pack);
        builder.setView(content);
        builder.setNeutralButton(R.string.get_icons, (dialog, which) -> openPersonalize(dialog, which));
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> confirmSelection(dialog, which));

        // A new load starts each time the dialog is built, and its result arrives in
        // onThemesLoaded.
        new ThemeLoadTask(context, this).execute();

        return builder.create();
    }

    private void onIconPackClicked(AdapterView<?> parent, View view, int position, long id) {
        // Toggles: tapping the row that is already checked clears the check.
        adapter.selectPosition(position);
    }

    private boolean onIconPackLongClicked(AdapterView<?> parent, View view, int position, long id) {
        ResolveInfo info = adapter.getResolveInfo(position);
        String packageName = info.activityInfo.packageName;

        try {
            PackageUtils.launchPackageDetailsActivity(context, packageName);
            EventLogger.logEvent(context, 24);
            // The dialog closes only when the details screen could be started.
            IconPackSelectionDialog.this.dismiss();
            // true marks the long press as handled; the catch path returns false.
            return true;
        } catch (ActivityNotFoundException e) {
            timber.log.Timber.d(e, "onItemLongClick: Application details settings not found for package, %s", packageName);
        }

        return false;
    }

    private void openPersonalize(DialogInterface dialog, int which) {
        Intent intent = new Intent(context, PersonalizeActivity.class);
        intent.putExtra("home_as_up", true);
        intent.putExtra("page", 0);
        startActivity(intent);
        // Dismisses after starting PersonalizeActivity, without reporting any selection.
        dialog.dismiss();
    }

    private void confirmSelection(DialogInterface dlg, int whichButton) {
        // Stays empty when nothing is checked, so the listener receives "" for no selection.
        String pkgName = "";
        int position = adapter.getSelectedPosition();

        if (position != ListView.INVALID_POSITION) {
            pkgName = adapter.getResolveInfo(position).activityInfo.packageName;
        }

        if (listener != null) {
            // newInstance sets no listener, so a caller must call setListener, or the choice is
            // dropped here.
            listener.onIconPackSelected(pkgName);
        }

        dlg.dismiss();
    }

    @Override
    public void onThemesLoaded(List<ResolveInfo> themes) {
        // Drops the result when the fragment has no context.
        if (context == null) {
            return;
        }

        // A restored or user-made selection takes priority over the saved preference.
        if (adapter.getSelectedPosition() == ListView.INVALID_POSITION) {
            String savedPackageName = Utilities.getPrefs(context).getString("pref_icon_pack", null);

            if (!TextUtils.isEmpty(savedPackageName)) {
                for (int i = 0; i < themes.size(); i++) {
                    // The package names are matched ignoring case, and the first match wins.
                    if (themes.get(i).activityInfo.packageName.equalsIgnoreCase(savedPackageName)) {
                        adapter.selectPosition(i);
                        break;
                    }
                }
            }
        }

        // The selection is set before the list is replaced, and both calls notify the adapter, so
        // the rows bind with the check already in place.
        adapter.setResolveInfos(themes);
        // From now on an empty list shows the "no icon packs found" text instead of the progress
        // bar.
        listView.setEmptyView(emptyText);
        progressBar.setVisibility(View.GONE);
    }

    public void setListener(OnIconPackSelectedListener listener) {
        this.listener = listener;
    }

    private class IconPackAdapter extends BaseAdapter {
        private final Context context;
        private final LayoutInflater inflater;
        private final PackageManager packageManager;
        private List<ResolveInfo> resolveInfos;
        /**
         * -1 means nothing is checked; otherwise this indexes resolveInfos.
         */
        private int selectedPosition = ListView.INVALID_POSITION;

        IconPackAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(this.context);
            packageManager = this.context.getPackageManager();
        }

        @Override
        public int getCount() {
            return resolveInfos != null ? resolveInfos.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return getResolveInfo(position);
        }

        public ResolveInfo getResolveInfo(int position) {
            return resolveInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final IconPackViewHolder holder;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.checkable_list_item_1, parent, false);
                holder = new IconPackViewHolder(convertView);
            } else {
                holder = (IconPackViewHolder) convertView.getTag();
            }

            // Get the ResolveInfo at this position.
            ResolveInfo info = getResolveInfo(position);
            // The lookups below use flag 0, so nothing extra is fetched. When the package cannot
            // be found, the row shows the package name with no icon.
            String packageName = info.activityInfo.packageName;

            ApplicationInfo applicationInfo = null;

            try {
                applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                // Ignore.
            }

            String label;
            Drawable icon = null;

            if (applicationInfo != null) {
                label = String.valueOf(packageManager.getApplicationLabel(applicationInfo));
                icon = packageManager.getApplicationIcon(applicationInfo);
            } else {
                label = packageName;
            }

            holder.labelView.setText(label);
            holder.iconView.setImageDrawable(icon);
            // A tap on the icon opens the preview, separately from the tap on the row that toggles
            // the check.
            holder.iconView.setOnClickListener(new PackClickListener(packageName));
            // The check state is set on every bind because rows are recycled.
            holder.checkable.setChecked(selectedPosition == position);

            return convertView;
        }

        private int getSelectedPosition() {
            return selectedPosition;
        }

        private void selectPosition(int position) {
            // Allow the user to unselect everything.
            if (selectedPosition == position) {
                // For example, with row 3 checked, tapping 3 gives -1, and tapping 5 instead gives
                // 5.
                selectedPosition = ListView.INVALID_POSITION;
            } else {
                selectedPosition = position;
            }

            notifyDataSetChanged();
        }

        private void setResolveInfos(List<ResolveInfo> resolveInfos) {
            // The list is kept as given, and selectedPosition indexes into it, so replacing the
            // list can leave a selected index pointing at a different pack.
            this.resolveInfos = resolveInfos;
            notifyDataSetChanged();
        }

        class PackClickListener implements View.OnClickListener {
            private final String packageName;

            PackClickListener(String packageName) {
                this.packageName = packageName;
            }

            @Override
            public void onClick(View v) {
                IconPackPreviewDialog dialog = IconPackPreviewDialog.newInstance(packageName);
                // The child fragment manager ties the preview to this dialog's fragment.
                dialog.show(getChildFragmentManager(), IconPackPreviewDialog.class.getSimpleName());
            }
        }

        class IconPackViewHolder {
            private final Checkable checkable;
            private final TextView labelView;
            private final ImageView iconView;

            IconPackViewHolder(View itemView) {
                itemView.setTag(this);
                // The root of checkable_list_item_1 must itself implement Checkable, or this cast
                // fails.
                checkable = (Checkable) itemView;
                labelView = (TextView) itemView.findViewById(android.R.id.text1);
                iconView = (ImageView) itemView.findViewById(android.R.id.icon);
            }
        }
    }

    public interface OnIconPackSelectedListener {
        void onIconPackSelected(String packageName);
    }
}
