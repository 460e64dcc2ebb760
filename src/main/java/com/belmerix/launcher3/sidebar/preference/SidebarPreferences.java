package com.belmerix.launcher3.sidebar.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v7.preference.PreferenceManager;

import com.belmerix.launcher3.sidebar.SidebarAnchor;
import com.belmerix.launcher3.theme.valentine.R;

/**
 * The sidebar's settings, kept in their own preferences file with the keys that SidebarService
 * watches. The defaults come from the settings screen's XML. Percentages run 0 to 100; colours are
 * stored as "#RRGGBB".
 */
public class SidebarPreferences {

    public static final String NAME = "sidebar_preferences";

    private final SharedPreferences prefs;

    private SidebarPreferences(Context context) {
        PreferenceManager.setDefaultValues(context, NAME, Context.MODE_PRIVATE, R.xml.sidebar_preferences, false);
        prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * A light view over the preferences file; the platform keeps one SharedPreferences per file,
     * so listeners registered through any instance see every change.
     */
    public static SidebarPreferences getInstance(Context context) {
        return new SidebarPreferences(context.getApplicationContext());
    }

    public boolean isSidebarEnabled() {
        return prefs.getBoolean("sb_enabled", false);
    }

    public void setSidebarEnabled(boolean enabled) {
        prefs.edit().putBoolean("sb_enabled", enabled).apply();
    }

    public void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }

    public SidebarAnchor getAnchor() {
        return SidebarAnchor.valueOf(prefs.getString("sb_anchor", SidebarAnchor.RIGHT.name()));
    }

    public boolean isVibrateEnabled() {
        return prefs.getBoolean("sb_vibrate", true);
    }

    public int getTransparency() {
        return prefs.getInt("sb_transparency", 0);
    }

    public int getAccentColor() {
        return Color.parseColor(prefs.getString("sb_accent_color", "#000000"));
    }

    public int getHandleColor() {
        return Color.parseColor(prefs.getString("sb_handle_color", "#FFFFFF"));
    }

    public int getHandleTransparency() {
        return prefs.getInt("sb_handle_transparency", 0);
    }

    public int getHandlePosition() {
        return prefs.getInt("sb_handle_position", 0);
    }

    public int getHandleHeight() {
        return prefs.getInt("sb_handle_height", 0);
    }
}
