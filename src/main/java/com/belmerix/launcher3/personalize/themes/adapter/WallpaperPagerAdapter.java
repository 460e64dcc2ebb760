/*
 * Pages through a theme's wallpaper drawables in a ViewPager. The constructor resolves the theme
 * package's Resources and its wallpaper ids through ThemeManager. getCount never drops below one,
 * so an empty list still yields a single page; instantiateItem fills that page with the system's
 * built-in wallpaper because getWallpaperResId answers 0 past the list's end. Each page is a new
 * ImageView that also serves as the page key, so isViewFromObject compares by identity and
 * destroyItem removes that same view.
 */
package com.belmerix.launcher3.personalize.themes.adapter;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belmerix.launcher3.personalize.themes.data.ThemeManager;
import com.belmerix.launcher3.personalize.themes.model.InstalledTheme;
import com.belmerix.launcher3.util.BitmapUtils;

import java.util.List;

/**
 * One page per wallpaper of a theme. A theme with no wallpapers has one page, with resource id 0,
 * that shows the system's built-in wallpaper.
 */
public class WallpaperPagerAdapter extends PagerAdapter {
    private final Context context;
    private final Resources themeResources;
    private final List<Integer> resIds;

    public WallpaperPagerAdapter(Context context, InstalledTheme theme, ThemeManager themeManager) {
        this.context = context;
        String packageName = theme.getResolveInfo().activityInfo.packageName;
        // Uses the theme package's own Resources because the ids in resIds belong to that package,
        // not to this app.
        themeResources = themeManager.getThemeContext(packageName).getResources();
        resIds = themeManager.getWallpaperResIds(packageName);
    }

    /** The page of the wallpaper with that name (plain or as "package:drawable/name"); 0 when none matches. */
    public int getPositionForWallpaper(String wallpaperName) {
        // The null check sits in the loop condition, so a null name skips the loop and falls
        // through to page 0.
        for (int position = 0; wallpaperName != null && position < resIds.size(); position++) {
            String resourceName = themeResources.getResourceName(resIds.get(position));
            // Resource names come back as package:type/name, e.g. "com.x:drawable/beach"; the
            // suffix "/beach" matches the plain name beach, and the full string matches by
            // equality.
            if (resourceName.equals(wallpaperName) || resourceName.endsWith("/" + wallpaperName)) {
                return position;
            }
        }
        return 0;
    }

    public int getWallpaperResId(int position) {
        // Guards the placeholder page: with no wallpapers, position 0 is past the end, so this
        // returns 0.
        return position < resIds.size() ? resIds.get(position) : 0;
    }

    @Override
    public int getCount() {
        return Math.max(1, resIds.size());
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int resId = getWallpaperResId(position);
        if (resId != 0) {
            // Passes the container's current width and height as the target size for decoding the
            // theme's drawable.
            imageView.setImageBitmap(BitmapUtils.decodeSampledResource(themeResources, resId,
                    container.getWidth(), container.getHeight()));
        } else {
            // Id 0 marks the placeholder page, so it shows the built-in wallpaper instead.
            imageView.setImageDrawable(WallpaperManager.getInstance(context).getBuiltInDrawable());
        }
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
