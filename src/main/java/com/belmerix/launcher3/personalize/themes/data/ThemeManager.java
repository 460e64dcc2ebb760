/*
 * Process-wide singleton that finds theme apps and reads their content out of their own package
 * resources by name. getInstalledThemes walks the theme apps listed by PackageUtils and builds
 * each entry through getInstalledTheme, which needs a package context from createPackageContext.
 * Every resource lookup goes through getIdentifier against that package, so a missing resource
 * gives id 0 and is treated as absent. Wallpaper names come from a string array and are turned
 * into drawable ids by getWallpaperResIds, which feeds both the theme previews and the wallpaper
 * pager.
 */
package com.belmerix.launcher3.personalize.themes.data;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.android.launcher3.util.PackageUtils;
import com.belmerix.launcher3.personalize.themes.model.InstalledTheme;
import com.belmerix.launcher3.util.IconLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads the installed theme apps and what each one offers from its own resources: string-array
 * wallpapers (names of its wallpaper drawables), string theme_info (a line about the theme), string
 * theme_font (a font in its assets) and, when bool config_iconpack is true, its icon pack.
 */
public class ThemeManager {
    private static ThemeManager instance;

    private final Context context;

    private ThemeManager(Context context) {
        this.context = context;
    }

    /**
     * synchronized so two threads cannot each create an instance; the application context is kept
     * so the singleton does not hold an activity.
     */
    public static synchronized ThemeManager getInstance(Context context) {
        if (instance == null) {
            instance = new ThemeManager(context.getApplicationContext());
        }
        return instance;
    }

    public List<InstalledTheme> getInstalledThemes() {
        List<InstalledTheme> themes = new ArrayList<>();
        for (ResolveInfo info : PackageUtils.getThemeApplications(context.getPackageManager())) {
            InstalledTheme theme = getInstalledTheme(info);
            // Apps whose package context cannot be created are left out instead of being added as
            // null entries.
            if (theme != null) {
                themes.add(theme);
            }
        }
        return themes;
    }

    /** The theme of that app, with its wallpapers as previews; null when the app is gone. */
    public InstalledTheme getInstalledTheme(ResolveInfo info) {
        String packageName = info.activityInfo.packageName;
        Context themeContext = getThemeContext(packageName);
        if (themeContext == null) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        InstalledTheme theme = new InstalledTheme(info);
        theme.setName(String.valueOf(info.loadLabel(pm)));
        // Null when the theme has no theme_info string.
        theme.setInfo(getString(themeContext, "theme_info"));
        try {
            // If the package lookup fails, the exception is ignored, the version stays unset and
            // the theme is still returned.
            theme.setVersion(pm.getPackageInfo(packageName, 0).versionName);
        } catch (PackageManager.NameNotFoundException ignore) {
        }
        for (int resId : getWallpaperResIds(packageName)) {
            theme.addPreview(resId);
        }
        return theme;
    }

    /**
     * Flags 0 requests default options; returns null when no package of that name is installed.
     */
    public Context getThemeContext(String packageName) {
        try {
            return context.createPackageContext(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public Typeface loadTypeface(ResolveInfo info) {
        Context themeContext = getThemeContext(info.activityInfo.packageName);
        // The font name is null when the package is gone or has no theme_font string, which leads
        // straight to the default typeface.
        String font = themeContext != null ? getString(themeContext, "theme_font") : null;
        if (font != null) {
            try {
                return Typeface.createFromAsset(themeContext.getAssets(), font);
            } catch (RuntimeException e) {
                timber.log.Timber.d("loadTypeface: no font %s, %s", font, e.getMessage());
            }
        }
        return Typeface.DEFAULT;
    }

    /** The names in the theme's wallpapers array; empty when it has none. */
    public List<String> getWallpaperNames(String packageName) {
        Context themeContext = getThemeContext(packageName);
        if (themeContext != null) {
            Resources res = themeContext.getResources();
            // Looked up by name in the theme's package, since this app has no compile-time id for
            // the theme's resources.
            int id = res.getIdentifier("wallpapers", "array", packageName);
            if (id != 0) {
                return Arrays.asList(res.getStringArray(id));
            }
        }
        return new ArrayList<>();
    }

    /** The drawable ids of the theme's wallpapers, leaving out names with no drawable. */
    public List<Integer> getWallpaperResIds(String packageName) {
        List<Integer> ids = new ArrayList<>();
        Context themeContext = getThemeContext(packageName);
        for (String name : getWallpaperNames(packageName)) {
            // Each name is resolved as a drawable in the theme package; e.g. names
            // {"beach","missing"} give one id when only beach exists.
            int id = themeContext.getResources().getIdentifier(name, "drawable", packageName);
            if (id != 0) {
                ids.add(id);
            }
        }
        return ids;
    }

    public List<Drawable> getThemeIcons(InstalledTheme theme, int max) {
        // The icons are read from the theme's own package, limited to max drawables.
        return IconLoader.loadIcons(context, theme.getResolveInfo().activityInfo.packageName, max);
    }

    private static String getString(Context themeContext, String name) {
        Resources res = themeContext.getResources();
        // Uses the theme context's own package name, so the lookup runs against the theme's
        // resources.
        int id = res.getIdentifier(name, "string", themeContext.getPackageName());
        return id != 0 ? res.getString(id) : null;
    }
}
