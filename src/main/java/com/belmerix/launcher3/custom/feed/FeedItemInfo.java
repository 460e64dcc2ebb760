/*
 * Describes one feed card: which AdapterItem class it creates, its title and summary string
 * resources, whether it is shown, a request code and the runtime permissions it needs. Only the
 * enabled flag can change after construction. Two infos are equal when they name the same item
 * class, whatever their other fields. Gson reads and writes the type through FeedItemTypeAdapter.
 */
package com.belmerix.launcher3.custom.feed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;

import com.google.gson.annotations.JsonAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@JsonAdapter(FeedItemTypeAdapter.class)
public class FeedItemInfo {
    private final Class<? extends BaseFeedAdapter.AdapterItem> itemClass;

    @StringRes
    private final int titleResId;

    @StringRes
    private final int summaryResId;

    /**
     * The only mutable field. FeedSettings overwrites it with the stored preference on each
     * getOrderedItems call.
     */
    private boolean enabled;

    private final int requestCode;

    private final String[] requiredPermissions;

    public FeedItemInfo(Class<? extends BaseFeedAdapter.AdapterItem> itemClass, @StringRes int titleResId,
                        @StringRes int summaryResId, boolean enabled, int requestCode, String[] requiredPermissions) {
        this.itemClass = itemClass;

        this.titleResId = titleResId;

        this.summaryResId = summaryResId;

        this.enabled = enabled;

        this.requestCode = requestCode;

        this.requiredPermissions = requiredPermissions;
    }

    public Class<? extends BaseFeedAdapter.AdapterItem> getItemClass() {
        return itemClass;
    }

    @StringRes
    public int getTitleResId() {
        return titleResId;
    }

    @StringRes
    public int getSummaryResId() {
        return summaryResId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public String[] getRequiredPermissions() {
        return requiredPermissions;
    }

    /**
     * Returns the permissions not yet granted, in declared order. With no requirements, whether
     * null or empty, the result is an empty array, never null.
     */
    public String[] getMissingPermissions(Context context) {
        List<String> missingPermissions = new ArrayList<>();

        if (requiredPermissions != null && requiredPermissions.length > 0) {
            for (String permission : requiredPermissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    missingPermissions.add(permission);
                }
            }
        }

        return missingPermissions.toArray(new String[0]);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;

        if (!(obj instanceof FeedItemInfo)) return false;

        FeedItemInfo that = (FeedItemInfo) obj;

        // Compares only the item class, so an enabled and a disabled info for the same card are
        // equal. hashCode is built from the same field to stay consistent with this.
        return Objects.equals(this.itemClass, that.itemClass);
    }

    @Override
    public int hashCode() {
        return Objects.hash(itemClass);
    }

    @Override
    public String toString() {
        return "FeedItem{" + "clazz=" + itemClass + ", enabled=" + enabled + "}";
    }
}
