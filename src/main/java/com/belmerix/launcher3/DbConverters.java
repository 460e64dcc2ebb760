package com.belmerix.launcher3;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Stores a list of strings in one database column as JSON.
 */
public class DbConverters {

    private static final Gson GSON = new Gson();

    public static String toJson(List<String> values) {
        return values == null ? null : GSON.toJson(values);
    }

    public static List<String> fromJson(String json) {
        return json == null ? null : GSON.fromJson(json, new TypeToken<List<String>>() {}.getType());
    }
}
