/*
 * Lists launcher activities, each with its label, its icon and a checkbox. The checkbox shows
 * whether the activity's flattened component name is in the inherited hidden set. A tap on a row
 * only reports the row's adapter position to the OnToggleListener, and the listener decides what
 * to change. The checkbox shows the current set the next time the row is bound.
 */
package com.belmerix.launcher3.settings.hideapps;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmerix.launcher3.theme.valentine.R;

import java.util.List;

public class HideAppsAdapter extends BaseHideAppsAdapter<HideAppsAdapter.HideAppViewHolder> {

    public interface OnToggleListener {

        void onToggle(int position);

    }

    public HideAppsAdapter(Context context, List<LauncherActivityInfo> apps, OnToggleListener listener) {
        super(context);
        this.apps = apps;
        this.listener = listener;
    }

    /**
     * This is the key format used when binding the checkbox. ComponentName.flattenToString gives
     * the package plus the class, so two activities of one package get distinct keys.
     */
    public String componentKey(ComponentName name) {
        return name.flattenToString();
    }

    class HideAppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView labelView;
        private ImageView iconView;
        private CheckBox checkBox;
        private OnToggleListener listener;

        HideAppViewHolder(View itemView, OnToggleListener listener) {
            super(itemView);
            this.listener = listener;
            labelView = itemView.findViewById(R.id.label);
            iconView = itemView.findViewById(android.R.id.icon);
            checkBox = itemView.findViewById(R.id.check);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the row is
                // being removed or before layout, and the listener receives that value as it is.
                listener.onToggle(getAdapterPosition());
            }
        }
    }

    private List<LauncherActivityInfo> apps;
    private OnToggleListener listener;

    @NonNull
    @Override
    public HideAppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View hideItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.hide_item, parent, false);
        return new HideAppViewHolder(hideItem, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull HideAppViewHolder holder, int position) {
        LauncherActivityInfo app = apps.get(position);
        holder.labelView.setText(app.getLabel());
        // 240 is the density passed to LauncherActivityInfo.getIcon, which asks for an icon drawn
        // at that dpi.
        holder.iconView.setImageDrawable(app.getIcon(240));
        holder.checkBox.setChecked(isHidden(componentKey(app.getComponentName())));
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

}
