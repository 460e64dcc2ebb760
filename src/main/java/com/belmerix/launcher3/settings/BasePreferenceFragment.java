/*
 * Shared base for the launcher's settings screens. onCreatePreferences points the preference
 * manager at the launcher's preference file and inflates the XML resource that a subclass returns
 * from getPreferencesXml. It then hands off to setupPreferences for per-screen wiring. Because of
 * this order, prefs is set before setupPreferences or bindPreference reads it. onViewCreated then
 * makes the list wrap its content, with nested scrolling and focus turned off.
 */
package com.belmerix.launcher3.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceGroup;
import android.support.v7.preference.PreferenceScreen;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.belmerix.launcher3.preference.PreferenceSummaryListener;
import com.belmerix.launcher3.theme.valentine.R;

import logging.Logger;

public abstract class BasePreferenceFragment extends PreferenceFragmentCompat implements
    Preference.OnPreferenceClickListener {

  protected SharedPreferences prefs;
  protected PreferenceSummaryListener preferenceChangeListener = new PreferenceSummaryListener();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Keeps the same fragment object when the activity is recreated, such as on rotation, so
    // fields that subclasses set in setupPreferences survive with it.
    setRetainInstance(true);
  }

  @Override
  public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    Logger.log("onCreatePreferences: ");
    // Must come before getSharedPreferences and the XML inflation, so that prefs and the inflated
    // preferences both use this named file and not the default one.
    getPreferenceManager().setSharedPreferencesName("com.android.launcher3.prefs");
    prefs = getPreferenceManager().getSharedPreferences();
    addPreferencesFromResource(getPreferencesXml());
    setupPreferences(savedInstanceState, rootKey);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    Logger.log("onViewCreated: ");
    RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
    if (recyclerView != null) {
      // With nested scrolling and focus off, and the WRAP_CONTENT height below, the list takes the
      // height of all its rows and does not scroll on its own.
      recyclerView.setNestedScrollingEnabled(false);
      recyclerView.setFocusable(false);
      recyclerView.setFocusableInTouchMode(false);
      ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
      params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      recyclerView.setLayoutParams(params);
      recyclerView.requestLayout();
    }
  }

  protected abstract void setupPreferences(Bundle savedInstanceState, String rootKey);

  protected abstract int getPreferencesXml();

  /**
   * Requires prefs, which onCreatePreferences sets. The key must hold a String:
   * SharedPreferences.getString throws ClassCastException for a key stored as another type. An
   * absent key yields the empty string.
   */
  protected void bindPreference(Preference preference) {
    // Set the listener to watch for value changes.
    preference.setOnPreferenceChangeListener(preferenceChangeListener);

    // Trigger the listener immediately with the preference's current value.
    String value = prefs.getString(preference.getKey(), "");
    preferenceChangeListener.onPreferenceChange(preference, value);
  }

  protected void removePreferenceFromScreen(Preference preference) {
    // Remove from the root screen and also from its first group, if any.
    PreferenceScreen screen = getPreferenceScreen();
    screen.removePreference(preference);
    // Only the screen's first child is searched, so this reaches preferences at the top level or
    // inside the first category.
    Preference category = screen.getPreference(0);
    if (category != null && category instanceof PreferenceGroup) {
      ((PreferenceGroup) category).removePreference(preference);
    }
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
    // Returning false marks the click unhandled, so the framework's default action still runs.
    // Subclasses fall back to this for keys they don't handle.
    return false;
  }
}
