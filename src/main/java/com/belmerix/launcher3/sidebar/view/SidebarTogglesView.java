package com.belmerix.launcher3.sidebar.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmerix.launcher3.sidebar.SidebarService;
import com.belmerix.launcher3.theme.valentine.R;
import com.belmerix.launcher3.toggles.Toggle;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;

/**
 * The sidebar's settings page: a tile per toggle. A toggle that opens a screen closes the sidebar;
 * one that switches in place redraws its tile. The tiles are redrawn each time the page shows, to
 * pick up changes made elsewhere.
 * <p>
 * As in SystemToggleAdapter, the toggles are listed by class name; each is made with its
 * (Context) constructor, or its no-argument one. A toggle whose class is not in the build is left
 * out.
 */
public class SidebarTogglesView extends RecyclerView {

    private static final String[] TOGGLES = {
            "com.belmerix.launcher3.toggles.WifiToggle",
            "com.belmerix.launcher3.toggles.MobileDataToggle",
            "com.belmerix.launcher3.toggles.BluetoothToggle",
            "com.belmerix.launcher3.toggles.LocationToggle",
            "com.belmerix.launcher3.toggles.RingerModeToggle",
            "com.belmerix.launcher3.toggles.DoNotDisturbToggle",
            "com.belmerix.launcher3.toggles.AutoRotateToggle",
            "com.belmerix.launcher3.toggles.AutoBrightnessToggle",
            "com.belmerix.launcher3.toggles.TorchToggle",
            "com.belmerix.launcher3.toggles.SearchToggle",
            "com.belmerix.launcher3.toggles.DeviceSettingsToggle",
            "com.belmerix.launcher3.toggles.HomeSettingsToggle",
            "com.belmerix.launcher3.toggles.SidebarSettingsToggle",
    };

    private final List<Toggle> toggles = new ArrayList<>();

    public SidebarTogglesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new GridLayoutManager(context, 3));
        for (String name : TOGGLES) {
            // DoNotDisturbToggle uses interruption filters, which exist from API 23.
            if (name.endsWith(".DoNotDisturbToggle") && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                continue;
            }
            try {
                Class<?> klass = Class.forName(name);
                try {
                    toggles.add((Toggle) klass.getConstructor(Context.class).newInstance(context));
                } catch (NoSuchMethodException e) {
                    toggles.add((Toggle) klass.newInstance());
                }
            } catch (ReflectiveOperationException e) {
                Logger.warn("SidebarTogglesView: %s left out: %s", name, e);
            }
        }
        setAdapter(new TogglesAdapter());
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE && getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    private class TogglesAdapter extends Adapter<ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.toggle_item, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            Toggle toggle = toggles.get(position);
            ((ImageView) holder.itemView.findViewById(R.id.toggle_icon)).setImageResource(toggle.getIcon());
            ((TextView) holder.itemView.findViewById(R.id.toggle_label)).setText(toggle.getLabel());
            holder.itemView.setOnClickListener(v -> {
                if (toggle.toggle()) {
                    SidebarService.requestDismiss(getContext());
                } else {
                    notifyItemChanged(holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return toggles.size();
        }
    }
}
