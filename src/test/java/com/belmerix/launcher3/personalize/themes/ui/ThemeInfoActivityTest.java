/*
 * Tests the theme info screen and the screen that applies a theme, with the app itself as the
 * theme package so its own drawables act as wallpapers and icons. The first test checks the
 * wallpaper pager, the icon list, the blurred background and the Apply menu item that hands over
 * to ApplyThemeActivity. The second starts ApplyThemeActivity with the extras the first one
 * produced, then checks the wallpapers in WallpaperShadow, the search bar preferences, the icon
 * pack and the intent sent home.
 */
package com.belmerix.launcher3.personalize.themes.ui;

import static com.belmerix.launcher3.personalize.PersonalizeTestSupport.APP;
import static com.belmerix.launcher3.personalize.PersonalizeTestSupport.shot;
import static com.belmerix.launcher3.personalize.PersonalizeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.android.launcher3.Utilities;
import com.belmerix.launcher3.personalize.WallpaperShadow;
import com.belmerix.launcher3.theme.valentine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ThemeInfoActivityTest {

    @Test
    public void showsTheThemeOverABlurredWallpaperAndApplyGoesOn() throws Exception {
        // "theme_wall" picks the wallpaper shown first; with this value the pager opens on index 1
        // of 3.
        Intent intent = new Intent().setClassName(APP, ThemeInfoActivity.class.getName())
                .putExtra("theme_package", APP).putExtra("theme_wall", "wallpaper_2");
        Activity activity = Robolectric.buildActivity(ThemeInfoActivity.class, intent).setup().get();
        // Lets work posted during start-up fill the pager, the icon list and the background.
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager walls = activity.findViewById(R.id.walls_view_pager);
        assertEquals(3, walls.getAdapter().getCount());
        assertEquals(1, walls.getCurrentItem());
        assertEquals(7, ((RecyclerView) activity.findViewById(R.id.icons_recycler_view)).getAdapter().getItemCount());
        // The 90x160 wallpaper (180 px wide at xhdpi), shrunk by the blur's sampling of 8.
        BitmapDrawable background = (BitmapDrawable) ((ImageView) activity.findViewById(R.id.background_image)).getDrawable();
        // Worked: 180 px divided by 8 is 22.5, kept as 22.
        assertEquals(22, background.getBitmap().getWidth());
        shot(activity, "theme-info");

        // Apply hands over to ApplyThemeActivity with the package and the wallpaper as a full
        // "package:drawable/name" resource name, and closes the info screen.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.item_apply));
        Intent apply = shadowOf(activity).getNextStartedActivity();
        assertEquals(ApplyThemeActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals(APP, apply.getStringExtra("package_name"));
        assertEquals(APP + ":drawable/wallpaper_2", apply.getStringExtra("wallpaper_name"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void applySetsWallpaperSearchBarColourAndIconPackThenGoesHome() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplyThemeActivity.class)
                .putExtra("package_name", APP).putExtra("wallpaper_name", APP + ":drawable/wallpaper_2");
        ApplyThemeActivity activity = Robolectric.buildActivity(ApplyThemeActivity.class, intent).setup().get();
        // The three-second clock advance runs delayed steps. waitFor then drains the looper until
        // the activity finishes, covering work done on other threads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(activity::isFinishing);

        // Both screens get the wallpaper.
        assertNotNull(WallpaperShadow.get(WallpaperManager.FLAG_SYSTEM));
        assertNotNull(WallpaperShadow.get(WallpaperManager.FLAG_LOCK));
        SharedPreferences prefs = Utilities.getPrefs(activity);
        // The wallpaper's deep pink, as Palette finds it.
        int color = prefs.getInt("sb_background_color", Color.WHITE);
        // The test checks ranges rather than one exact value: strong red, little green and some
        // blue.
        assertTrue(Color.red(color) > 0x90 && Color.green(color) < 0x30 && Color.blue(color) > 0x40);
        // 204 out of 255 is an alpha of 80 percent.
        assertEquals(204, prefs.getInt("sb_background_alpha", 0));
        assertEquals(APP, prefs.getString("pref_icon_pack", null));
        // The home intent is limited to APP's package, so this launcher is the one brought
        // forward.
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertEquals(APP, home.getPackage());
    }
}
