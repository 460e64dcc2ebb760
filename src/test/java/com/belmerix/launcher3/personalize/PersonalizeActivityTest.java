/*
 * Drives the personalize screen through its three pages (icon packs, themes and wallpapers),
 * choosing the page with the "page" extra. Each test opens the activity with open, then reads the
 * visible texts of the page's RecyclerView with texts and taps rows or their buttons with
 * clickRow. The tests share state with the app through the preferences from Utilities.getPrefs
 * (icon pack, search bar colour) and through WallpaperShadow's static map, which the themes test
 * seeds and then checks. Lists that fill from other threads are awaited with waitFor, and each
 * page is saved as a PNG under target by shot.
 */
package com.belmerix.launcher3.personalize;

import static com.belmerix.launcher3.personalize.PersonalizeTestSupport.APP;
import static com.belmerix.launcher3.personalize.PersonalizeTestSupport.clickRow;
import static com.belmerix.launcher3.personalize.PersonalizeTestSupport.fragmentView;
import static com.belmerix.launcher3.personalize.PersonalizeTestSupport.shot;
import static com.belmerix.launcher3.personalize.PersonalizeTestSupport.texts;
import static com.belmerix.launcher3.personalize.PersonalizeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import com.android.launcher3.Utilities;
import com.belmerix.launcher3.theme.valentine.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;

/**
 * Native graphics make views and bitmaps really draw and encode, which shot and the PNG built in
 * the themes test need. The fixed 360x640dp xhdpi screen keeps layouts, and so the rows on screen,
 * the same on every run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PersonalizeActivityTest {
    /**
     * Package of the fake theme app that the themes test installs partway through. Its title
     * "Roses" also appears among the served recommendations, so the test can see an installed
     * theme leave that section.
     */
    private static final String ROSES = "com.example.theme.roses";

    /**
     * Set before each test and read after clicks, so assertions see the same stored values the
     * activity writes.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = Utilities.getPrefs(RuntimeEnvironment.getApplication());
    }

    /**
     * Starts the activity by explicit class name in the APP package with the wanted page. setup
     * runs create, start, resume and makes it visible, and idle then runs the work posted during
     * start-up so fragments and lists exist before the test looks for them.
     */
    private ActivityController<? extends Activity> open(int page) {
        Intent intent = new Intent().setClassName(APP, PersonalizeActivity.class.getName()).putExtra("page", page);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(PersonalizeActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void pageExtraSelectsThePageOnStartAndOnNewIntent() throws Exception {
        ActivityController<? extends Activity> controller = open(0);
        ViewPager pager = controller.get().findViewById(R.id.view_pager);
        assertEquals(0, pager.getCurrentItem());

        controller.newIntent(new Intent().putExtra("page", 2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void iconsPageAppliesPreviewsResetsAndOpensPlay() throws Exception {
        Activity activity = open(0).get();
        // The icons page's root view is the list itself, so the fragment's view is cast directly.
        RecyclerView list = (RecyclerView) fragmentView(activity, IconsFragment.class);
        // This app is the installed pack; its own entry leaves the recommendations.
        assertEquals(java.util.Arrays.asList("Current icon pack", "System default", "Installed icon packs", "Valentine Launcher", APP,
                "Recommended icon packs", "Candy Hearts Icons", "Belmerix", "$0.99", "Roses Icon Pack", "Belmerix", "Free"), texts(list));
        // Before any choice the current pack is "System default". This app appears under installed
        // packs as its label followed by its package name, and each recommended pack shows title,
        // developer and price.
        shot(activity, "personalize-icons");

        // An id of 0 clicks the whole row, which applies the pack. The idle lets the saved
        // preference and the refreshed list settle.
        clickRow(list, "Valentine Launcher", 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(APP, prefs.getString("pref_icon_pack", null));
        assertEquals(java.util.Arrays.asList("Current icon pack", "Valentine Launcher", APP), texts(list).subList(0, 3));
        // The installed section disappears once its only pack has become the current one.
        assertFalse(texts(list).contains("Installed icon packs"));

        // The row's icon opens a preview dialog whose grid adapter is set later, so waitFor drains
        // the looper until the latest dialog's grid has an adapter.
        clickRow(list, "Valentine Launcher", android.R.id.icon);
        waitFor(() -> {
            Dialog preview = ShadowDialog.getLatestDialog();
            GridView grid = preview != null ? preview.findViewById(android.R.id.list) : null;
            return grid != null && grid.getAdapter() != null;
        });
        // Seven icons for this pack, the same count the theme info screen shows for it.
        assertEquals(7, ((GridView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list)).getAdapter().getCount());
        ShadowDialog.getLatestDialog().dismiss();

        // The delete button asks for confirmation, and its positive button resets the choice.
        clickRow(list, "Valentine Launcher", R.id.delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the reset the preference holds an empty string rather than being removed, and the
        // current row shows "System default" again.
        assertEquals("", prefs.getString("pref_icon_pack", null));
        assertEquals("System default", texts(list).get(1));

        // A recommended, not installed pack opens its store details page through a market URI that
        // carries the pack's package name.
        clickRow(list, "Roses Icon Pack", 0);
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.belmerix.iconpack.roses"), market.getData());
    }

    @Test
    public void themesPageListsThemesReloadsOnInstallAndClearsTheTheme() throws Exception {
        // commit writes synchronously, so the activity sees an icon pack and a red search bar
        // colour as soon as it opens.
        prefs.edit().putString("pref_icon_pack", APP).putInt("sb_background_color", Color.RED).commit();
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // An 8x8 PNG, written in memory; the quality argument does not change lossless PNG output.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Gives the system screen a wallpaper, so the test can later prove that clearing the theme
        // removes it from WallpaperShadow.
        com.belmerix.wallpaper.setter.WallpaperSetter.getInstance(RuntimeEnvironment.getApplication()).setStream(
                new java.io.ByteArrayInputStream(png.toByteArray()), null, true, WallpaperManager.FLAG_SYSTEM);
        Activity activity = open(1).get();
        RecyclerView list = (RecyclerView) fragmentView(activity, ThemesFragment.class);
        // Recommendations come from the server off the main thread, so the test waits for their
        // header before checking the whole list.
        waitFor(() -> texts(list).contains("Recommended themes"));
        // The server lists Roses twice, under two categories; it is recommended once, and by title.
        assertEquals(java.util.Arrays.asList("Default theme", "Use the system wallpaper, icons and search bar colour", "Clear theme",
                "Installed themes", "Valentine Launcher", "Hearts, roses and a warm pink glow", "Recommended themes",
                "Midnight Blue", "Night Studio", "Free", "Pink Hearts", "Example Themes", "Free",
                "Roses", "Example Themes", "Free", "Spring Meadow", "Night Studio", "$0.99"), texts(list));
        shot(activity, "personalize-themes");

        // An installed theme leaves the recommendations.
        installTheme(ROSES, "Roses");
        // ACTION_PACKAGE_ADDED with a "package:" URI makes the page reload. The wait ends once
        // "Roses" sits above the recommended header, that is in the installed section, and its
        // single occurrence shows it also left the recommendations.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + ROSES)));
        waitFor(() -> texts(list).indexOf("Roses") < texts(list).indexOf("Recommended themes"));
        assertEquals(1, Collections.frequency(texts(list), "Roses"));

        // Tapping an installed theme opens its info screen, naming the theme in the
        // "theme_package" extra.
        clickRow(list, "Roses", 0);
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(ROSES, info.getStringExtra("theme_package"));

        // The default theme row's OK button asks for confirmation first. idleFor advances the
        // paused looper's clock by three seconds so delayed work also runs.
        clickRow(list, "Default theme", R.id.button_ok);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Clearing resets the icon pack to an empty string and the search bar to opaque white
        // (alpha 255). It also removes the system wallpaper and hides the default theme row, which
        // shows only while a theme is in effect.
        assertEquals("", prefs.getString("pref_icon_pack", null));
        assertEquals(Color.WHITE, prefs.getInt("sb_background_color", 0));
        assertEquals(255, prefs.getInt("sb_background_alpha", 0));
        assertNull(WallpaperShadow.get(WallpaperManager.FLAG_SYSTEM));
        assertFalse(texts(list).contains("Default theme"));
    }

    @Test
    public void wallpapersPageOpensACollectionAndThePicker() throws Exception {
        Activity activity = open(2).get();
        // The wallpapers page's root holds more than the list, so the RecyclerView is found by id
        // inside it.
        RecyclerView list = (RecyclerView) fragmentView(activity, WallpapersFragment.class).findViewById(R.id.recycler_view);
        // Collections load asynchronously; each row shows a title and its photo count, and the
        // test waits for the last one.
        waitFor(() -> texts(list).contains("Minimal"));
        assertEquals(java.util.Arrays.asList("Love is in the air", "4 Photos", "Deep blue", "3 Photos", "Green places", "2 Photos",
                "Minimal", "1 Photos"), texts(list));
        assertEquals(5, list.getAdapter().getItemCount()); // and the footer, below the screen
        shot(activity, "personalize-wallpapers");

        // Tapping a collection starts its screen with the collection id and owner name as string
        // extras.
        clickRow(list, "Green places", 0);
        Intent collection = shadowOf(activity).getNextStartedActivity();
        assertEquals("103", collection.getStringExtra("collection_id"));
        assertEquals("moss_and_fern", collection.getStringExtra("owner_name"));

        // The bottom bar starts the device-image picker activity.
        activity.findViewById(R.id.bottom_bar).performClick();
        assertEquals("com.belmerix.wallpaper.WallpaperPickerActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Another theme app on the device: an activity that answers the theme action. */
    static void installTheme(String packageName, String label) {
        // The activity and its application share one label, so both resolve to the given title.
        ActivityInfo activityInfo = new ActivityInfo();
        activityInfo.packageName = packageName;
        activityInfo.name = packageName + ".ThemeActivity";
        activityInfo.nonLocalizedLabel = label;
        activityInfo.applicationInfo = new ApplicationInfo();
        activityInfo.applicationInfo.packageName = packageName;
        activityInfo.applicationInfo.nonLocalizedLabel = label;
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.versionName = "1.0";
        packageInfo.applicationInfo = activityInfo.applicationInfo;
        org.robolectric.shadows.ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // installPackage makes the package known, and addOrUpdateActivity declares its activity.
        // The filter carries CATEGORY_DEFAULT as well as the theme action, so the activity also
        // matches queries that require the default category.
        pm.installPackage(packageInfo);
        pm.addOrUpdateActivity(activityInfo);
        IntentFilter filter = new IntentFilter("com.belmerix.launcher3.THEME");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(new ComponentName(packageName, activityInfo.name), filter);
    }
}
