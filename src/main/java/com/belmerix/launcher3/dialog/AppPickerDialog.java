/*
 * Shows the launchable activities of the current user in a RecyclerView, sorted by label, and
 * reports the one the user taps. newInstance stores the listener. onCreate loads and sorts the
 * shared apps list. onCreateDialog attaches an adapter that reads that list by position. A tap
 * calls the listener, when there is one, and then dismisses. The listener is held only in a field
 * and not in the arguments, so an instance made any way other than newInstance has none, and a tap
 * only closes the dialog.
 */
package com.belmerix.launcher3.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.LauncherActivityInfo;
import android.os.Bundle;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.launcher3.Utilities;
import com.android.launcher3.compat.LauncherAppsCompat;
import com.belmerix.launcher3.theme.valentine.R;
import com.belmerix.launcher3.view.GridEdgeSpacingItemDecoration;

import java.util.Collections;
import java.util.List;

public class AppPickerDialog extends DialogFragment {
    private OnApplicationSelectedListener listener;
    /**
     * Filled in onCreate and never changed afterwards, so the adapter positions stay in step with
     * this list's sorted order.
     */
    private List<LauncherActivityInfo> apps;

    public static AppPickerDialog newInstance(OnApplicationSelectedListener listener) {
        AppPickerDialog dialog = new AppPickerDialog();
        dialog.setListener(listener);

        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LauncherAppsCompat launcherApps = LauncherAppsCompat.getInstance(getActivity());
        apps = launcherApps.getActivityList(null, Process.myUserHandle());
        // Sorts in place, so position i in the adapter is the i-th label in sort order.
        Collections.sort(apps, (lhs, rhs) -> compareLabels(lhs, rhs));
    }

    private static int compareLabels(LauncherActivityInfo lhs, LauncherActivityInfo rhs) {
        // String.compareTo is case-sensitive, so "Zoo" sorts before "apple" because 'Z' (90) is
        // less than 'a' (97).
        return lhs.getLabel().toString().compareTo(rhs.getLabel().toString());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        @SuppressLint("InflateParams")
        View view = View.inflate(getActivity(), R.layout.dialog_application_picker, null);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        // The 8 dp spacing is converted to pixels for the current screen density.
        recyclerView.addItemDecoration(new GridEdgeSpacingItemDecoration(Utilities.pxFromDp(8)));
        recyclerView.setAdapter(new AppPickerAdapter(getActivity()));

        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setView(view)
                .setNegativeButton(android.R.string.cancel, (dialog1, which) -> dismissDialog(dialog1, which))
                .create();

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void setListener(OnApplicationSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnApplicationSelectedListener {
        void onApplicationSelected(LauncherActivityInfo info);
    }

    class AppPickerAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;

        AppPickerAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // This cast holds because onCreateViewHolder only ever builds AppViewHolder.
            bindItemView((AppViewHolder) holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        @NonNull
        public AppViewHolder createItemView(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the item view itself.
            return new AppViewHolder(inflater.inflate(R.layout.dialog_application_picker_item, parent, false));
        }

        public void bindItemView(@NonNull AppViewHolder holder, int position) {
            LauncherActivityInfo info = apps.get(position);

            // A density of 0 asks for the icon at the default density.
            holder.iconView.setImageDrawable(info.getIcon(0));

            holder.labelView.setText(info.getLabel());
            // The listener reads the holder's position when the click happens, not when the row is
            // bound, so a recycled row reports its current item.
            holder.itemView.setOnClickListener(view -> onItemClicked(holder, view));
        }

        private void onItemClicked(AppViewHolder holder, View view) {
            if (listener != null) {
                listener.onApplicationSelected(apps.get(holder.getAdapterPosition()));
            }

            // Dismisses even when no listener is set.
            dismiss();
        }

        @Override
        public int getItemCount() {
            // Returns 0 while apps is still null, before onCreate has run.
            return apps != null ? apps.size() : 0;
        }

        class AppViewHolder extends RecyclerView.ViewHolder {
            private final ImageView iconView;
            private final TextView labelView;

            AppViewHolder(@NonNull View itemView) {
                super(itemView);
                iconView = itemView.findViewById(android.R.id.icon);
                labelView = itemView.findViewById(R.id.label);
            }
        }
    }
}
