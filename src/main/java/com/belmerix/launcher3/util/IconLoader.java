package com.belmerix.launcher3.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.google.android.apps.nexuslauncher.CustomIconUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads icon packs and theme wallpapers from the installed theme apps, and applies or resets the
 * launcher's icon pack.
 */
public class IconLoader {

    public static IconPack loadPack(Context context, String packageName) throws PackageManager.NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        String name = String.valueOf(pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)));
        Resources resources = context.createPackageContext(packageName, 0).getResources();
        return new IconPack(packageName, name, resources);
    }

    /** Up to max distinct icons of the pack, in category order; empty when the pack can't be read. */
    public static List<Drawable> loadIcons(Context context, String packageName, int max) {
        List<Drawable> icons = new ArrayList<>();
        try {
            IconPack pack = loadPack(context, packageName);
            Set<String> names = new LinkedHashSet<>();
            for (IconPack.Category category : pack.getCategories()) {
                for (int i = 0; i < category.getIconCount(); i++) {
                    names.add(category.getIcon(i).getResourceName());
                }
            }
            for (String name : names) {
                Drawable icon = icons.size() < max ? pack.loadIcon(name) : null;
                if (icon != null) {
                    icons.add(icon);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            timber.log.Timber.d("loadIcons: no icon pack %s", packageName);
        }
        return icons;
    }

    /** Makes packageName ("" for the system icons) the launcher's icon pack and reloads the icons. */
    public static void applyIconPack(Context context, String packageName, boolean async) {
        CustomIconUtils.setCurrentPack(context, packageName);
        if (async) {
            CustomIconUtils.applyIconPackAsync(context);
        } else {
            CustomIconUtils.applyIconPack(context);
        }
    }

    public static void resetIconPack(Context context) {
        resetIconPack(context, null, true);
    }

    /** Goes back to the system icons when packageName is null or is the current pack. */
    public static void resetIconPack(Context context, String packageName, boolean async) {
        if (packageName == null || packageName.equals(CustomIconUtils.getCurrentPack(context))) {
            applyIconPack(context, "", async);
        }
    }

    /** The theme's wallpaper drawable of that name, or null when the name is empty or the theme has none. */
    public static Bitmap loadWallpaper(Context context, String packageName, String wallpaperName) {
        if (TextUtils.isEmpty(wallpaperName)) {
            return null;
        }
        try {
            Resources resources = context.createPackageContext(packageName, 0).getResources();
            int id = resources.getIdentifier(wallpaperName, "drawable", packageName);
            return id != 0 ? BitmapFactory.decodeResource(resources, id) : null;
        } catch (PackageManager.NameNotFoundException e) {
            timber.log.Timber.d("loadWallpaper: no theme %s", packageName);
            return null;
        }
    }
}
