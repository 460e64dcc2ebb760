/*
 * Shows the launcher settings, in which a single preference fragment swaps nested screens in place
 * instead of pushing new fragments. The activity adds the fragment under the tag "settings", or
 * reuses the existing one after recreation. Opening a sub-screen runs onPreferenceStartScreen,
 * which shows that screen, records it in mPreferenceScreen and sets the action bar subtitle.
 * onNavigateToScreen picks the category setup by the screen key. Back or Up from a sub-screen
 * reloads the root XML and clears that state; from the root screen it leaves the activity.
 */
package com.google.android.apps.nexuslauncher;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceScreen;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.android.launcher3.Utilities;
import com.android.launcher3.util.PackageUtils;
import com.mopub.mobileads.MoPubView;
import com.belmerix.launcher3.dialog.IconPackSelectionDialog;
import com.belmerix.launcher3.preference.ImageViewPreference;
import com.belmerix.launcher3.theme.valentine.R;
import com.belmerix.launcher3.util.LauncherHelper;
import com.belmerix.launcher3.util.IconLoader;
import com.belmerix.launcher3.welcome.DefaultLauncherActivity;
import com.belmerix.utilities.ads.AdHelperMoPub;
import com.belmerix.utilities.analytics.AnalyticsTracker;

import de.psdev.licensesdialog.LicensesDialog;

public class SettingsActivity extends com.android.launcher3.SettingsActivity {

    /**
     * Keys of the nested preference screens; onNavigateToScreen compares the opened screen's key
     * against these to choose its setup method.
     */
    private static final String CAT_GENERAL = "cat_general";
    private static final String CAT_NOTIF = "cat_notif";
    private static final String CAT_THEME = "cat_theme";
    private static final String CAT_ABOUT = "cat_about";

    public static final String OPEN_SOURCE_SOFTWARE_PREF = "about_open_source_software";
    public static final String SET_AS_DEFAULT_PREF = "pref_set_as_default";

    private ActionBar mActionBar;
    private MySettingsFragment mSettingsFragment;

    public static class MySettingsFragment extends LauncherSettingsFragment implements Preference.OnPreferenceClickListener, PreferenceFragmentCompat.OnPreferenceStartScreenCallback {

        private SharedPreferences mPreferences;
        private ImageViewPreference mIconPackPref;
        private AnalyticsTracker mFirebaseRequests;

        /**
         * Non-null only while a nested screen is shown. The activity's onBackPressed reads it to
         * decide between returning to the root screen and closing.
         */
        private PreferenceScreen mPreferenceScreen;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            mFirebaseRequests   = AnalyticsTracker.getInstance(getActivity());
            // mPreferences must be assigned before updateIconPackSummary runs from
            // setupThemeScreen, because that method reads the stored pack from it.
            mPreferences = Utilities.getPrefs(getActivity());
            setupSetAsDefault();
        }

        @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            final MoPubView ad = (MoPubView) view.findViewById(R.id.ad_view);

            // findViewById returns null when the inflated layout has no R.id.ad_view; in that case
            // no ad helper is created or loaded.
            if(ad != null) {
                final String prefsCat = "settings";
                AdHelperMoPub adHelper;
                adHelper = new AdHelperMoPub(ad, mFirebaseRequests, prefsCat, getLifecycle());
                adHelper.load();
            }
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
        }

        @Override
        public void onDetach() {
            super.onDetach();
        }

        @Override
        public boolean onPreferenceClick(Preference p) {
            // Only the icon pack key is handled here and returns true; any other key returns
            // false, so normal preference handling continues.
            switch (p.getKey()) {
                case "pref_icon_pack":
                    IconPackSelectionDialog iconPackDialog = IconPackSelectionDialog.newInstance();
                    iconPackDialog.setListener(name -> {
                        String iconPack = CustomIconUtils.getCurrentPack(getActivity());
                        // Applies the pack and refreshes the summary only when the choice differs
                        // from the current pack, so picking the pack already in use changes
                        // nothing.
                        if(!iconPack.equals(name)) {
                            IconLoader.applyIconPack(getActivity(), name, true);
                            updateIconPackSummary();
                        }
                    });
                    iconPackDialog.show(getChildFragmentManager(), "icon_pack");
                    return true;
            }

            return false;
        }

        @Override
        public void onNavigateToScreen(PreferenceScreen preferenceScreen) {
            super.onNavigateToScreen(preferenceScreen);
            String category = preferenceScreen.getKey();

            // A key outside the four categories matches no case, and no extra setup is done.
            switch (category) {
                case CAT_GENERAL:
                    setupGeneralScreen();
                    break;
                case CAT_NOTIF:
                    setupNotificationScreen();
                    break;
                case CAT_THEME:
                    setupThemeScreen();
                    break;
                case CAT_ABOUT:
                    setupAboutScreen();
                    break;
            }
        }

        @Override
        protected void setupGeneralScreen() {
            super.setupGeneralScreen();
        }

        @Override
        protected void setupThemeScreen() {
            super.setupThemeScreen();

            // The click listener and summary are bound each time the theme screen is shown,
            // because swapping screens creates fresh preference objects.
            mIconPackPref = (ImageViewPreference) findPreference("pref_icon_pack");
            mIconPackPref.setOnPreferenceClickListener(this);
            updateIconPackSummary();
        }

        private void updateIconPackSummary() {
            PackageManager pm = getActivity().getPackageManager();
            String packageName = mPreferences.getString("pref_icon_pack", null);
            // An empty or missing stored value shows the generic summary string; otherwise the
            // summary is the application label of the stored package name.
            mIconPackPref.setSummary(TextUtils.isEmpty(packageName) ? getString(R.string.icon_pack_summary) :
                    PackageUtils.getApplicationLabel(pm, packageName)
            );
            mIconPackPref.setDrawable(PackageUtils.getApplicationIcon(pm, packageName));
        }

        @Override
        protected void setupAboutScreen() {
            super.setupAboutScreen();

            // Open source software
            Preference license = findPreference(OPEN_SOURCE_SOFTWARE_PREF);
            // A new licenses dialog is built from the raw notices resource on every click.
            license.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    LicensesDialog dialog = new LicensesDialog.Builder(getActivity())
                            .setNotices(R.raw.open_source_software).build();
                    dialog.show();

                    return true;
                }
            });
        }

        @Override
        public boolean onPreferenceStartScreen(PreferenceFragmentCompat caller, PreferenceScreen pref) {
            // Swaps the nested screen into this same fragment and returns true to mark the request
            // as handled. The screen's title goes into the action bar subtitle so the user can see
            // which category is open.
            caller.setPreferenceScreen(pref);
            mPreferenceScreen = pref;
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            ActionBar actionBar = activity.getSupportActionBar();
            if(actionBar != null) {
                actionBar.setSubtitle(pref.getTitle());
            }
            return true;
        }

        private void setupSetAsDefault() {
            Preference set_as_default = findPreference(SET_AS_DEFAULT_PREF);

            // When this app is already the default launcher, the entry is removed from the current
            // screen; otherwise clicking it starts DefaultLauncherActivity with "settings" as its
            // source. Reloading the root XML brings the entry back, so onBackPressed must call
            // this method again.
            if(!LauncherHelper.isDefaultLauncher(getActivity())) {
                set_as_default.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        DefaultLauncherActivity.start(getContext(), "settings");
                        return true;
                    }
                });
            } else {
                getPreferenceScreen().removePreference(set_as_default);
            }
        }

        @Override
        public Fragment getCallbackFragment() {
            return this;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActionBar = getSupportActionBar();
        if(mActionBar != null) {
            // Enables the Up arrow; onOptionsItemSelected sends it to onBackPressed.
            mActionBar.setDisplayHomeAsUpEnabled(true);
        }

        FragmentManager fm = getSupportFragmentManager();
        // After the activity is recreated, the fragment manager already holds the tagged fragment;
        // reusing it avoids stacking a second copy over android.R.id.content.
        mSettingsFragment = (MySettingsFragment) fm.findFragmentByTag("settings");

        if (mSettingsFragment == null) {
            mSettingsFragment = new MySettingsFragment();
            fm.beginTransaction().replace(android.R.id.content, mSettingsFragment, "settings").commit();
        }
    }

    @Override
    public void onBackPressed() {
        // Only the latest nested screen is recorded, so one back press from any depth reloads the
        // full root screen from launcher_preferences. Because reloading replaces the screen,
        // setupSetAsDefault has to run again to re-bind or re-remove that entry, and the subtitle
        // is cleared to match the root screen.
        if (mSettingsFragment.mPreferenceScreen != null) {
            mSettingsFragment.setPreferencesFromResource(R.xml.launcher_preferences, null);
            mSettingsFragment.setupSetAsDefault();
            mSettingsFragment.mPreferenceScreen = null;
            if(mActionBar != null) {
                mActionBar.setSubtitle(null);
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up is handled exactly like the back key, including returning from a nested screen to
            // the root.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
