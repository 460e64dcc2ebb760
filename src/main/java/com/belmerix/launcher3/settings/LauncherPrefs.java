/*
 * Wraps the launcher's SharedPreferences for shared use through getInstance. It offers typed
 * getters and setters plus per-package entries: a hidden-app set, alternate icon components,
 * alternate labels and decoration flags. Each per-package entry is keyed by a prefix plus the
 * package name, for example alternateIcon_com.example.app. The SharedPreferences object is fetched
 * lazily from Utilities on first use and then cached. Later setContext calls therefore change the
 * stored context but not which preferences are read.
 */
package com.belmerix.launcher3.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.launcher3.Utilities;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class LauncherPrefs {

  /**
   * Created on the first getInstance call and never reset.
   */
  private static LauncherPrefs instance;
  private final com.google.gson.Gson gson = new com.google.gson.Gson();
  private Context context;
  private SharedPreferences prefs;

  private LauncherPrefs(Context context) {
    this.context = context;
  }

  /**
   * Not synchronized. Each call after the first replaces the stored context, which matters only
   * until getPrefs has cached the preferences.
   */
  public static LauncherPrefs getInstance(Context context) {
    if (instance == null) {
      instance = new LauncherPrefs(context);
    } else {
      instance.setContext(context);
    }
    return instance;
  }

  public void setContext(Context context) {
    this.context = context;
  }

  public boolean getBoolean(String key, boolean defaultValue) {
    return getPrefs().getBoolean(key, defaultValue);
  }

  /**
   * The put* and remove methods use apply, which writes asynchronously. The hidden app, icon,
   * label and decoration writers use commit, which writes before returning.
   */
  public void putBoolean(String key, boolean value) {
    getEditor().putBoolean(key, value).apply();
  }

  public int getInt(String key, int defaultValue) {
    return getPrefs().getInt(key, defaultValue);
  }

  public void putInt(String key, int value) {
    getEditor().putInt(key, value).apply();
  }

  public long getLong(String key, long defaultValue) {
    return getPrefs().getLong(key, defaultValue);
  }

  public void putLong(String key, long value) {
    getEditor().putLong(key, value).apply();
  }

  public String getString(String key, String defaultValue) {
    return getPrefs().getString(key, defaultValue);
  }

  public void putString(String key, String value) {
    getEditor().putString(key, value).apply();
  }

  public Set<String> getStringSet(String key, Set<String> defaultValue) {
    return getPrefs().getStringSet(key, defaultValue);
  }

  public void putStringSet(String key, Set<String> value) {
    getEditor().putStringSet(key, value).apply();
  }

  public boolean contains(String key) {
    return getPrefs().contains(key);
  }

  public void remove(String key) {
    getEditor().remove(key).apply();
  }

  public void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
    getPrefs().registerOnSharedPreferenceChangeListener(listener);
  }

  public void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
    getPrefs().unregisterOnSharedPreferenceChangeListener(listener);
  }

  private SharedPreferences.Editor getEditor() {
    return getPrefs().edit();
  }

  private SharedPreferences getPrefs() {
    // The first call picks the preferences through Utilities.getPrefs with whatever context is
    // held at that moment, and the result is kept from then on.
    if (prefs == null) {
      prefs = Utilities.getPrefs(context);
    }
    return prefs;
  }

  public void addHiddenApp(String appPackage) {
    // getHiddenApps returns a fresh copy, so nothing stored changes until saveHiddenApps writes
    // it. A package that is already hidden leaves the set unchanged but still triggers a write.
    Set<String> hidden = getHiddenApps();
    hidden.add(appPackage);
    saveHiddenApps(hidden);
  }

  public void removeHiddenApp(String appPackage) {
    Set<String> hiddenApps = getHiddenApps();
    // Writes only when the package was present, so removing an unknown package costs no disk
    // write.
    if (hiddenApps.remove(appPackage)) {
      saveHiddenApps(hiddenApps);
    }
  }

  public Set<String> getHiddenApps() {
    // copy, since the set returned by SharedPreferences must not be modified
    return new HashSet<>(getStringSet("hidden_apps", new HashSet<>()));
  }

  public void saveHiddenApps(Set<String> hiddenApps) {
    // commit writes synchronously, and its boolean success result is discarded.
    getEditor().putStringSet("hidden_apps", hiddenApps).commit();
  }

  public boolean isHiddenApp(String packageName) {
    return getHiddenApps().contains(packageName);
  }

  public void setAlternateIcon(String packageName, String componentNameString) {
    getEditor().putString("alternateIcon_" + packageName, componentNameString)
        .commit();
  }

  public String getAlternateIcon(String packageName) {
    // null means no alternate icon is stored for the package.
    return getString("alternateIcon_" + packageName, null);
  }

  public Map<String, String> getAlternateIcons() {
    Map<String, String> alternateIcons = new HashMap<>();
    // Keys in the returned map keep the alternateIcon_ prefix. For example,
    // alternateIcon_com.example.app maps to its component string. The cast assumes every such key
    // holds a String.
    Map<String, ?> all = getPrefs().getAll();
    for (Map.Entry<String, ?> entry : all.entrySet()) {
      String key = entry.getKey();
      if (key.startsWith("alternateIcon_")) {
        alternateIcons.put(key, (String) entry.getValue());
      }
    }
    return alternateIcons;
  }

  public void removeAlternateIcon(String packageName) {
    getEditor().remove("alternateIcon_" + packageName).commit();
  }

  public void setAlternateLabel(String packageName, String label) {
    getEditor().putString("alternateLabel_" + packageName, label).commit();
  }

  public String getAlternateLabel(String packageName, String defaultValue) {
    return getString("alternateLabel_" + packageName, defaultValue);
  }

  public Map<String, String> getAlternateLabels() {
    Map<String, String> alternateIcons = new HashMap<>();
    Map<String, ?> all = getPrefs().getAll();
    for (Map.Entry<String, ?> entry : all.entrySet()) {
      String key = entry.getKey();
      // As in getAlternateIcons, keys keep the alternateLabel_ prefix.
      if (key.startsWith("alternateLabel_")) {
        alternateIcons.put(key, (String) entry.getValue());
      }
    }
    return alternateIcons;
  }

  public void removeAlternateLabel(String packageName) {
    getEditor().remove("alternateLabel_" + packageName).commit();
  }

  public boolean areDecorationsEnabled(String packageName) {
    // A missing key means enabled. disableDecorations stores true, and enableDecorations removes
    // the key instead of storing false, so the default covers it.
    return !getBoolean("disableDecorations_" + packageName, false);
  }

  public void disableDecorations(String packageName) {
    getEditor()
        .putBoolean("disableDecorations_" + packageName, true)
        .commit();
  }

  public void enableDecorations(String packageName) {
    getEditor().remove("disableDecorations_" + packageName).commit();
  }

  public void setIconPack(String iconPack) {
    putString("pref_icon_pack", iconPack);
  }

  /**
   * Returns the empty string rather than null when unset, unlike getAlternateIcon.
   */
  public String getIconPack() {
    return getString("pref_icon_pack", "");
  }
}
