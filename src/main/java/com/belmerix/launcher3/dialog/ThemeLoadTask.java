/*
 * Loads the installed theme applications in the background and keeps only those whose own
 * resources define a bool named config_iconpack set to true, then passes the list to a callback on
 * the main thread. doInBackground delegates to loadThemePackages, and onPostExecute delegates to
 * deliverResult. The context and callback are held weakly, so a collected context yields an empty
 * list and a collected callback means the result is dropped.
 */
package com.belmerix.launcher3.dialog;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.AsyncTask;

import com.android.launcher3.util.PackageUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

class ThemeLoadTask extends AsyncTask<Void, Void, List<ResolveInfo>> {

    private final WeakReference<Context> contextRef;
    private final WeakReference<ThemeLoadCallback> callbackRef;

    ThemeLoadTask(Context context, ThemeLoadCallback callback) {
        contextRef = new WeakReference<>(context);
        callbackRef = new WeakReference<>(callback);
    }

    protected List<ResolveInfo> loadThemePackages(Void... params) {
        Context context = contextRef.get();
        if (context != null) {
            List<ResolveInfo> rInfos = PackageUtils.getThemeApplications(context.getPackageManager());

            // Walks from the end so that remove(i) shifts only entries already checked; removing
            // index 3 of 5 leaves indices 0 to 2 unchanged.
            for (int i = rInfos.size() - 1; i >= 0; i--) {
                boolean isIcon = false;

                try {
                    String pkgName = rInfos.get(i).activityInfo.packageName;
                    // Throws if the package cannot be opened; the catch below logs the error and
                    // leaves isIcon false.
                    Context packageContext = context.createPackageContext(pkgName, 0);
                    Resources resources = packageContext.getResources();
                    int iconIdentifier = resources.getIdentifier("config_iconpack",
                            "bool", pkgName);

                    // getIdentifier returns 0 when the package has no such bool, so the entry
                    // stays marked as not an icon pack.
                    if (iconIdentifier > 0) {
                        isIcon = resources.getBoolean(iconIdentifier);
                    }
                } catch (Exception e) {
                    timber.log.Timber.d(e, "doInBackground: error parsing theme packages");
                }

                // Any package without a true config_iconpack, including one that failed to load,
                // is removed.
                if (!isIcon)
                    rInfos.remove(i);
            }

            return rInfos;
        } else {
            return new ArrayList<>();
        }
    }

    @Override
    protected List<ResolveInfo> doInBackground(Void... params) {
        return loadThemePackages(params);
    }

    protected void deliverResult(List<ResolveInfo> result) {
        ThemeLoadCallback callback = callbackRef.get();
        if (callback != null) {
            // onPostExecute runs on the main thread, so the callback may touch views directly.
            callback.onThemesLoaded(result);
        }
    }

    @Override
    protected void onPostExecute(List<ResolveInfo> result) {
        deliverResult(result);
    }

    public interface ThemeLoadCallback {
        void onThemesLoaded(List<ResolveInfo> themes);
    }
}
