package com.belmerix.launcher3.personalize.icons.store;

import android.support.annotation.NonNull;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * An icon pack recommended from the store, as listed in the asset recommended_icon_packs/icon_packs.json.
 * Packs order by title.
 */
public class StoreApp implements Comparable<StoreApp> {
    public static final Type listType = new TypeToken<List<StoreApp>>() {}.getType();

    public String packageName;
    public String title;
    public String developer;
    public String price;

    @Override
    public int compareTo(@NonNull StoreApp other) {
        return title.compareToIgnoreCase(other.title);
    }
}
