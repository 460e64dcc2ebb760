/*
 * Stores start-page tiles as one Gson JSON list in a private preferences file, with each tile's
 * cover saved as a PNG in a same-named folder under the app's files directory. Adding or removing
 * a tile reloads the list, rewrites it whole, then writes or deletes the cover. Each clear method
 * wipes one kind of data: tiles and covers, the cache directory, cookies, form data, web storage,
 * or saved passwords.
 */
package com.belmerix.browser.lib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.webkit.WebViewDatabase;

import com.belmerix.browser.lib.view.GridItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The browser's stored data: the start-page tiles (the bookmarks) with their cover files, and the
 * clearing of each kind of data that ClearService offers.
 */
public class CacheUtils {
    /**
     * Names both the preferences file and the cover folder, so clearBookmarks wipes both.
     */
    private static final String START_PAGE = "browser_start_page";
    private static final String ITEMS = "items";

    /**
     * The cover named by a tile, or null when there is no such file.
     */
    public static Bitmap loadBitmap(Context context, String filename) {
        // A missing file raises FileNotFoundException, an IOException, and the method returns
        // null; decodeStream may also return null for data it cannot decode.
        try (FileInputStream in = new FileInputStream(new File(coverDir(context), filename))) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The view drawn at a quarter of its size, or null before it has been laid out.
     */
    public static Bitmap capture(View view) {
        // Example: a 1080x1920 view gives a 270x480 bitmap. Below 4 px on a side, the size would
        // be 0, which createBitmap refuses.
        if (view.getWidth() < 4 || view.getHeight() < 4) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth() / 4, view.getHeight() / 4, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(0.25f, 0.25f);
        view.draw(canvas);
        return bitmap;
    }

    public static List<GridItem> loadGridItems(Context context) {
        String json = startPage(context).getString(ITEMS, null);
        // No stored list, or JSON that parses to null, gives a new empty list the caller can add
        // to.
        List<GridItem> items = json == null ? null : new Gson().fromJson(json, new TypeToken<List<GridItem>>() {}.getType());
        return items != null ? items : new ArrayList<>();
    }

    /**
     * Adds a tile at the end, or replaces the tile of the same URL, and stores its cover if there is one.
     */
    public static void addGridItem(Context context, String title, String url, Bitmap cover) {
        // Example: a URL whose hashCode is -1 gets the cover file ffffffff.png. The same URL
        // always maps to the same file, so adding it again overwrites its cover.
        GridItem item = new GridItem(title, url, Integer.toHexString(url.hashCode()) + ".png");
        // Dropping the old tile first moves a re-added URL to the end instead of duplicating it.
        List<GridItem> items = removeUrl(loadGridItems(context), url);
        items.add(item);
        startPage(context).edit().putString(ITEMS, new Gson().toJson(items)).apply();
        File file = new File(coverDir(context), item.getFilename());
        // The folder is created on first use. With no cover, or no folder, the tile is kept
        // without an image.
        if (cover != null && (file.getParentFile().isDirectory() || file.getParentFile().mkdirs())) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                cover.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                timber.log.Timber.e("addGridItem: cover not stored, %s", e.getMessage());
            }
        }
    }

    public static void removeGridItem(Context context, GridItem item) {
        startPage(context).edit().putString(ITEMS, new Gson().toJson(removeUrl(loadGridItems(context), item.getUrl()))).apply();
        // The cover file is deleted by name; a tile saved without a cover has nothing to delete.
        new File(coverDir(context), item.getFilename()).delete();
    }

    public static void clearBookmarks(Context context) {
        // commit rather than apply, so the tiles are gone from disk before the method returns.
        startPage(context).edit().clear().commit();
        deleteContents(coverDir(context));
    }

    public static void clearCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    public static void clearCookie(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        // removeAllCookies runs asynchronously; flush then writes the cookie store to disk.
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }

    public static void clearFormData(Context context) {
        WebViewDatabase.getInstance(context).clearFormData();
    }

    /**
     * The pages' stored data. The tabs' back lists end with the process.
     */
    public static void clearHistory(Context context) {
        WebStorage.getInstance().deleteAllData();
    }

    public static void clearPasswords(Context context) {
        WebViewDatabase database = WebViewDatabase.getInstance(context);
        database.clearUsernamePassword();
        database.clearHttpAuthUsernamePassword();
    }

    private static SharedPreferences startPage(Context context) {
        return context.getSharedPreferences(START_PAGE, Context.MODE_PRIVATE);
    }

    private static File coverDir(Context context) {
        return new File(context.getFilesDir(), START_PAGE);
    }

    /**
     * Returns a new list without the tiles of that URL and leaves the input unchanged.
     */
    private static List<GridItem> removeUrl(List<GridItem> items, String url) {
        List<GridItem> kept = new ArrayList<>();
        for (GridItem item : items) {
            if (!url.equals(item.getUrl())) {
                kept.add(item);
            }
        }
        return kept;
    }

    private static void deleteContents(File dir) {
        // listFiles is null for a missing folder or a plain file, which ends the recursion.
        // Children are deleted first so each folder is empty when it is deleted; dir itself stays.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteContents(file);
                file.delete();
            }
        }
    }
}
