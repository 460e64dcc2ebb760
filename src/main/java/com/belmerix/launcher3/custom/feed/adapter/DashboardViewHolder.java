/*
 * Fills a dashboard card with three figures read from the feed listener: memory, storage and
 * battery percentages. Each area is made to open the matching system settings screen. Each figure
 * is formatted and tinted the same way, and bindTo sets fresh click handlers every time it runs. A
 * click logs an action through the listener, then tries the generic settings action and, if no
 * activity answers it, falls back to an explicit settings component. Any failure is logged and
 * shown as a short toast.
 */
package com.belmerix.launcher3.custom.feed.adapter;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belmerix.launcher3.custom.FeedActionListener;
import com.belmerix.launcher3.custom.feed.BaseFeedAdapter.FeedViewHolder;
import com.belmerix.launcher3.theme.valentine.R;
import logging.Logger;

import java.util.Locale;

public class DashboardViewHolder extends FeedViewHolder {

    private final TextView memoryText;
    private final TextView storageText;
    private final TextView batteryText;

    public DashboardViewHolder(View itemView) {
        super(itemView);
        this.memoryText = itemView.findViewById(R.id.dashboard_available_memory);
        this.storageText = itemView.findViewById(R.id.dashboard_available_storage);
        this.batteryText = itemView.findViewById(R.id.dashboard_battery_level);
    }

    /**
     * The listener is used here and in the click handlers without a null check, so callers must
     * pass a non-null one; tint colors only the three figures' text.
     */
    public void bindTo(FeedActionListener listener, int tint) {
        int percent = listener.getMemoryPercent();
        // A positive value such as 42 becomes "42%" with the span over index 2 to 3, so only the
        // percent sign is drawn at 60% size. Zero or a negative value shows "-" instead.
        if (percent > 0) {
            // The default locale decides which digits %d produces.
            Spannable span = new SpannableString(String.format(Locale.getDefault(), "%d%%", percent));
            span.setSpan(new RelativeSizeSpan(0.6F), span.length() - 1, span.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            this.memoryText.setText(span);
        } else {
            this.memoryText.setText("-");
        }
        this.memoryText.setTextColor(tint);

        // The click target is the whole memory area, looked up again on each bind, not just its
        // text view.
        this.itemView.findViewById(R.id.dashboard_memory).setOnClickListener(v -> openMemory(listener, v));

        // Storage follows the same positive-or-dash rule and the same span as memory.
        percent = listener.getStoragePercent();
        if (percent > 0) {
            Spannable span = new SpannableString(String.format(Locale.getDefault(), "%d%%", percent));
            span.setSpan(new RelativeSizeSpan(0.6F), span.length() - 1, span.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            this.storageText.setText(span);
        } else {
            this.storageText.setText("-");
        }
        this.storageText.setTextColor(tint);

        this.itemView.findViewById(R.id.dashboard_storage).setOnClickListener(v -> openStorage(listener, v));

        // Battery follows the same positive-or-dash rule and the same span as memory.
        percent = listener.getBatteryPercent();
        if (percent > 0) {
            Spannable span = new SpannableString(String.format(Locale.getDefault(), "%d%%", percent));
            span.setSpan(new RelativeSizeSpan(0.6F), span.length() - 1, span.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            this.batteryText.setText(span);
        } else {
            this.batteryText.setText("-");
        }
        this.batteryText.setTextColor(tint);

        this.itemView.findViewById(R.id.dashboard_battery).setOnClickListener(v -> openBattery(listener, v));
    }

    // explicit settings screens used when the generic intent action cannot be resolved
    private static final ComponentName memoryActivity = new ComponentName("com.android.settings", "com.android.settings.Settings$AppMemoryUsageActivity");
    private static final ComponentName storageActivity = new ComponentName("com.android.settings", "com.android.settings.Settings$StorageDashboardActivity");
    private static final ComponentName powerActivity = new ComponentName("com.android.settings", "com.android.settings.Settings$PowerUsageSummaryActivity");

    private void openMemory(FeedActionListener listener, View v) {
        listener.logAction("dashboard_memory");
        try {
            Intent intent = new Intent("android.settings.APP_MEMORY_USAGE");
            // resolveActivity returns null when no activity handles the action, and that null is
            // what triggers the fallback below.
            ResolveInfo resolved = itemView.getContext().getPackageManager().resolveActivity(intent, 0);
            if (resolved == null) {
                // The fallback is a fresh intent with only the explicit component, so the generic
                // action is dropped.
                intent = new Intent().setComponent(memoryActivity);
            }
            // If the fallback component is also missing, startActivity throws and the catch block
            // below handles it.
            itemView.getContext().startActivity(intent);
        } catch (Exception e) {
            Logger.e("bindTo: error starting memory usage activity, %s", e.getMessage());
            Toast.makeText(this.itemView.getContext(), R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    private void openStorage(FeedActionListener listener, View v) {
        listener.logAction("dashboard_storage");
        try {
            // Storage uses the framework constant for its action but otherwise resolves and falls
            // back exactly like memory.
            Intent intent = new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
            ResolveInfo resolved = itemView.getContext().getPackageManager().resolveActivity(intent, 0);
            if (resolved == null) {
                intent = new Intent().setComponent(storageActivity);
            }
            itemView.getContext().startActivity(intent);
        } catch (Exception e) {
            Logger.e("bindTo: error starting internal storage activity, %s", e.getMessage());
            Toast.makeText(this.itemView.getContext(), R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    private void openBattery(FeedActionListener listener, View v) {
        listener.logAction("dashboard_battery");
        try {
            // Battery uses the framework's power usage action and falls back to the explicit power
            // screen in the same way.
            Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
            ResolveInfo resolved = itemView.getContext().getPackageManager().resolveActivity(intent, 0);
            if (resolved == null) {
                intent = new Intent().setComponent(powerActivity);
            }
            itemView.getContext().startActivity(intent);
        } catch (Exception e) {
            Logger.e("bindTo: error starting battery saver activity, %s", e.getMessage());
            Toast.makeText(this.itemView.getContext(), R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void unbind() {
        // nothing to do here
    }

}
