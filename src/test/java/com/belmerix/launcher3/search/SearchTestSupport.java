/*
 * Shared helpers for the search tests. idleUntil pumps the main looper until a condition holds or
 * time runs out. saveShot renders a view into a PNG under target/. ShadowSearchables stands in for
 * SearchManager.getSearchableInfo by reading searchable metadata from the package manager. The
 * three are independent of each other.
 */
package com.belmerix.launcher3.search;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.xmlpull.v1.XmlPullParser;

import java.io.FileOutputStream;
import java.io.IOException;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

/**
 * Shared by the search tests.
 */
public final class SearchTestSupport {

    /**
     * Only static members are offered, so no instances are made.
     */
    private SearchTestSupport() {
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void idleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock time because real background threads are being waited on.
        // When it passes, the loop just stops without failing, so callers must assert the
        // condition themselves.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            // The short sleep gives other threads time to post results before the next idle.
            Thread.sleep(20);
        }
    }

    public static void saveShot(View view, String name) throws IOException {
        // The bitmap takes the view's laid-out size. A view that has not been measured has width
        // 0, and createBitmap rejects that with an IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws
        // FileNotFoundException if target/ does not exist; try-with-resources closes the stream
        // either way.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * The system's search service, which Robolectric leaves out: an activity's searchable is its
     * own android.app.searchable, or that of the activity its (or its application's)
     * android.app.default_searchable names.
     */
    @Implements(SearchManager.class)
    public static class ShadowSearchables {

        @Implementation
        protected SearchableInfo getSearchableInfo(ComponentName componentName) throws Exception {
            Context context = RuntimeEnvironment.getApplication();
            PackageManager pm = context.getPackageManager();
            ActivityInfo info = pm.getActivityInfo(componentName, PackageManager.GET_META_DATA);
            // An activity without its own android.app.searchable entry falls back to the
            // android.app.default_searchable named on the activity, then to the one on the
            // application.
            if (info.metaData == null || !info.metaData.containsKey("android.app.searchable")) {
                String target = info.metaData != null ? info.metaData.getString("android.app.default_searchable") : null;
                if (target == null) {
                    target = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                            .metaData.getString("android.app.default_searchable");
                }
                // The target is joined with the application's package name, so it has to name an
                // activity in this same package.
                info = pm.getActivityInfo(new ComponentName(context.getPackageName(), target), PackageManager.GET_META_DATA);
            }
            XmlPullParser parser = info.loadXmlMetaData(pm, "android.app.searchable");
            // SearchableInfo.getActivityMetaData is not public API, so it is called by reflection
            // with the parsed XML and the component that owns it.
            return ReflectionHelpers.callStaticMethod(SearchableInfo.class, "getActivityMetaData",
                    from(Context.class, context), from(XmlPullParser.class, parser),
                    from(ComponentName.class, new ComponentName(info.packageName, info.name)));
        }
    }
}
