/*
 * Converts FeedItemInfo to and from a flat JSON object for Gson. The item class is stored by its
 * fully qualified name and the permission array as one semicolon-separated string. read accepts
 * the fields in any order and falls back to zero, false or an empty array for any that are absent.
 */
package com.belmerix.launcher3.custom.feed;

import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class FeedItemTypeAdapter extends TypeAdapter<FeedItemInfo> {
    @Override
    public void write(JsonWriter writer, FeedItemInfo feedItemInfo) throws IOException {
        writer.beginObject(); //begin object

        // getName gives the binary name that Class.forName in read expects, so nested item classes
        // round-trip as well.
        writer.name("clazz").value(feedItemInfo.getItemClass().getName());
        writer.name("titleResId").value(feedItemInfo.getTitleResId());
        writer.name("summaryResId").value(feedItemInfo.getSummaryResId());
        writer.name("enabled").value(feedItemInfo.isEnabled());
        writer.name("requestCode").value(feedItemInfo.getRequestCode());
        // An empty array joins to an empty string, which read turns back into an empty array.
        writer.name("requiredPermissions").value(TextUtils.join(";", feedItemInfo.getRequiredPermissions()));

        writer.endObject();
    }

    @Override
    public FeedItemInfo read(JsonReader reader) throws IOException {
        reader.beginObject(); //begin object

        Class<? extends BaseFeedAdapter.AdapterItem> itemClass = null;
        @StringRes
        int titleResId = 0;
        @StringRes
        int summaryResId = 0;
        boolean enabled = false;
        int requestCode = 0;
        String[] requiredPermissions = null;

        while (reader.hasNext()) {
            String name = reader.nextName();

            if ("clazz".equals(name)) {
                try {
                    // If the named class cannot be found, the error is logged and itemClass stays
                    // null. A class that is not an AdapterItem makes asSubclass throw
                    // ClassCastException, which is not caught here.
                    Class<?> clazz = Class.forName(reader.nextString());
                    itemClass = clazz.asSubclass(BaseFeedAdapter.AdapterItem.class);
                } catch (ClassNotFoundException e) {
                    timber.log.Timber.e("read: error reading class, %s", e.getMessage());
                }
            } else if ("titleResId".equals(name)) {
                titleResId = reader.nextInt();
            } else if ("summaryResId".equals(name)) {
                summaryResId = reader.nextInt();
            } else if ("requestCode".equals(name)) {
                requestCode = reader.nextInt();
            } else if ("requiredPermissions".equals(name)) {
                String permissions = reader.nextString();
                // Checked before splitting because splitting an empty string yields one empty
                // element rather than none. A value such as "a;b" becomes two entries.
                requiredPermissions = permissions.isEmpty() ? new String[0] : permissions.split(";");
            } else if ("enabled".equals(name)) {
                enabled = reader.nextBoolean();
            }
        }

        reader.endObject(); //end object

        // The permission array in the result is never null, even when the field was missing from
        // the JSON.
        return new FeedItemInfo(itemClass, titleResId, summaryResId, enabled, requestCode, requiredPermissions == null ? new String[0] : requiredPermissions);
    }
}
