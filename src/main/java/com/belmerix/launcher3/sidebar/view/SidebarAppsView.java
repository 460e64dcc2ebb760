/*
 * Lists the device's launchable apps in a three-column grid and launches the one tapped. The
 * constructor asks the package manager once for main launcher activities, sorts them by display
 * label and gives that list to the adapter. Apps installed or removed later don't show until the
 * view is built again. Each tile shows the app's icon and label. A tap starts the activity in a
 * new task and asks SidebarService to dismiss the sidebar.
 */
package com.belmerix.launcher3.sidebar.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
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

import java.util.Collections;
import java.util.List;

/**
 * The sidebar's apps page: every launchable app, by label. A tap opens the app and closes the
 * sidebar.
 */
public class SidebarAppsView extends RecyclerView {

    public SidebarAppsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new GridLayoutManager(context, 3));
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> apps = pm.queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0);
        // The sort happens before the adapter gets the list, so adapter positions follow label
        // order.
        Collections.sort(apps, new ResolveInfo.DisplayNameComparator(pm));
        setAdapter(new AppsAdapter(apps));
    }

    private class AppsAdapter extends Adapter<ViewHolder> {

        private final List<ResolveInfo> apps;

        AppsAdapter(List<ResolveInfo> apps) {
            this.apps = apps;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.toggle_item, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            ResolveInfo app = apps.get(position);
            // Icon and label are loaded from the package manager on every bind, not cached, so
            // each scroll loads them again.
            PackageManager pm = getContext().getPackageManager();
            ((ImageView) holder.itemView.findViewById(R.id.toggle_icon)).setImageDrawable(app.loadIcon(pm));
            ((TextView) holder.itemView.findViewById(R.id.toggle_label)).setText(app.loadLabel(pm));
            holder.itemView.setOnClickListener(v -> open(app));
        }

        @Override
        public int getItemCount() {
            return apps.size();
        }
    }

    private void open(ResolveInfo app) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app.activityInfo.packageName, app.activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        getContext().startActivity(intent);
        SidebarService.requestDismiss(getContext());
    }
}
