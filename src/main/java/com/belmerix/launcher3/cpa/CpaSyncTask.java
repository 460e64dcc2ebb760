/*
 * Refreshes the local offer table from a remote JSON feed on a background thread, at most once per
 * eight hours unless a forced sync is flagged in preferences. doInBackground checks whether a sync
 * is due, then downloads and parses the offer list. It drops offers that lack affiliate fields or
 * whose app is installed now or was recorded as installed before, then downloads each remaining
 * icon and writes the offers to the DAO in batches. The sync time is saved only when that whole
 * path completes, so an early return leaves it unchanged and a later run tries again;
 * onPostExecute then schedules the next repeating sync.
 */
package com.belmerix.launcher3.cpa;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.launcher3.util.PackageUtils;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.belmerix.launcher3.HubLauncherApplication;
import com.belmerix.launcher3.cpa.offers.Offer;
import com.belmerix.launcher3.cpa.offers.OfferList;
import com.belmerix.launcher3.network.IconRequestBuilder;
import com.belmerix.launcher3.network.ImageLoader2;
import com.belmerix.launcher3.settings.LauncherPrefs;
import com.belmerix.utilities.network.NetworkUtils;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

class CpaSyncTask extends AsyncTask<Void, Void, Void> {
    /**
     * Any Date fields in the offer JSON are parsed from eight-digit year, month, day strings.
     */
    private final Gson gson = new GsonBuilder()
            .setDateFormat("yyyyMMdd")
            .create();
    /**
     * Held weakly so a pending task does not keep its Context from being collected; each use
     * checks for null and stops quietly if it is gone.
     */
    private final WeakReference<Context> contextRef;

    CpaSyncTask(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        timber.log.Timber.d("doInBackground: ");
        Context context = contextRef.get();
        if (context == null) {
            return null;
        }
        LauncherPrefs prefs = LauncherPrefs.getInstance(context);
        if (!isSyncDue(prefs)) {
            return null;
        }
        HubLauncherApplication application = HubLauncherApplication.getInstance();
        if (application == null) {
            return null;
        }
        OfferList offersResponse = fetchOffersResponse(application);
        if (offersResponse == null) {
            timber.log.Timber.d("doInBackground: empty cpa offers response");
            return null;
        }
        List<Offer> offers = offersResponse.getOffers();
        if (offers.size() <= 0) {
            timber.log.Timber.d("doInBackground: empty cpa offers response");
            return null;
        }
        // Package names stored under this key are skipped even when the app is no longer
        // installed.
        Set<String> installedApps = prefs.getStringSet("cpas_installed", new HashSet<>());
        List<Offer> filteredOffers = new ArrayList<>();
        // The checks run in this order and the first failing one picks the log message; a kept
        // offer has publisher, appIdSub, gaIdSub and a package id, and is neither installed now
        // nor listed in the set above.
        for (Offer offer : offers) {
            String packageName = offer.getAppId();
            if (TextUtils.isEmpty(offer.getPublisher()) ||
                    TextUtils.isEmpty(offer.getAppIdSub()) ||
                    TextUtils.isEmpty(offer.getGaIdSub())) {
                timber.log.Timber.d("doInBackground: invalid affiliate, skip");
            } else if (TextUtils.isEmpty(packageName)) {
                timber.log.Timber.d("doInBackground: invalid app id, skip");
            } else if (PackageUtils.isAppInstalled(context.getPackageManager(), packageName)) {
                timber.log.Timber.d("doInBackground: offer already installed, skip");
            } else if (installedApps.contains(packageName)) {
                timber.log.Timber.d("doInBackground: cpa has been previously installed, skip");
            } else {
                filteredOffers.add(offer);
            }
        }
        // The sync time is written only after storing, so a missing network, a failed fetch or an
        // empty offer list leaves the old time and the next due check can pass again.
        storeOffers(application, filteredOffers);
        saveSyncTime(prefs);
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        timber.log.Timber.d("onPostExecute: ");
        Context context = contextRef.get();
        if (context != null) {
            // Runs on the main thread after doInBackground, including after every early return, so
            // the repeating schedule is renewed whether or not a sync took place.
            AppCpaSyncService.scheduleRepeatingSync(context);
        }
    }

    private boolean isSyncDue(LauncherPrefs prefs) {
        // The forced flag is reset before returning true, so it only makes the next check pass.
        if (prefs.getBoolean("force_app_cpas_sync", false)) {
            prefs.putBoolean("force_app_cpas_sync", false);
            return true;
        }
        long lastAppCpasSyncMs = prefs.getLong("last_app_cpas_sync", 0L);
        long syncIntervalMs = TimeUnit.HOURS.toMillis(8L);
        // Example: with the default last time of 0 the difference is huge and the first run is
        // due; a sync 7 hours ago gives false, 9 hours ago gives true, and exactly 8 hours is not
        // yet due because the comparison is strict.
        return System.currentTimeMillis() - lastAppCpasSyncMs > syncIntervalMs;
    }

    private void saveSyncTime(LauncherPrefs prefs) {
        prefs.putLong("last_app_cpas_sync", System.currentTimeMillis());
    }

    private OfferList fetchOffersResponse(HubLauncherApplication application) {
        timber.log.Timber.d("fetchOffersResponse: ");
        // Without a network the method returns null, and doInBackground then stops before saving
        // the sync time.
        if (!NetworkUtils.isNetworkAvailable(application)) {
            timber.log.Timber.d("fetchOffersResponse: network unavailable, try again later");
            return null;
        }
        try {
            // The base URL can be overridden through a JVM system property; it must end with a
            // slash because the path is appended directly.
            Request request = new Request.Builder()
                    .url(System.getProperty("offers.base.url", "https://offers.example/") + "api/cpa?content_type=json")
                    .build();
            // try-with-resources closes the response and its body on every path, including the
            // returns inside the block.
            try (Response response = application.getHttpClient()
                    .newCall(request)
                    .execute()) {
                int code = -1;
                if (response != null) {
                    code = response.code();
                    if (code == 200) {
                        // Existing offers are deleted as soon as the status is 200, before the
                        // body is read, so an empty body or a parse failure leaves the table empty
                        // until a later sync.
                        application.getAppCpaDao().deleteAllOffers();
                        ResponseBody entity = response.body();
                        String json = entity != null ? entity.string() : null;
                        if (!TextUtils.isEmpty(json)) {
                            timber.log.Timber.d("fetchOffersResponse: offers json = [" + json + "]");
                            return gson.fromJson(json, OfferList.class);
                        }
                        timber.log.Timber.d("fetchRemoteAppCpas: invalid cpa offers response, json = [" + json + "]");
                        return null;
                    }
                }
                timber.log.Timber.d("fetchRemoteAppCpas: invalid cpa offers response, code = [" + code + "]");
            }
        } catch (Exception e) {
            // Network, IO and JSON parse errors all end here and are reported to the caller as a
            // null result.
            timber.log.Timber.e("fetchOffersResponse: error fetching latest cpa offers, %s", e.getMessage());
        }
        return null;
    }

    private void storeOffers(HubLauncherApplication application, List<Offer> offers) {
        timber.log.Timber.d("fetchOffers: offers = [" + offers + "]");
        // Icons are requested with automatic disk caching, so a later sync with the same icon URL
        // can be served from the cache.
        IconRequestBuilder requestManager = ImageLoader2.getInstance(application)
                .withOptions(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC));
        List<AppCpa> appCpas = new ArrayList<>();
        for (Offer offer : offers) {
            try {
                // If the icon load throws, this offer is skipped and the outer catch logs the
                // error.
                Bitmap bitmap = fetchOfferIcon(requestManager, offer.getIcon());
                try {
                    // the icon is stored in the database as PNG bytes
                    try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
                        // PNG is lossless, so the quality value 100 has no effect on the output.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                        AppCpa appCpa = new AppCpa();
                        appCpa.icon = outputStream.toByteArray();
                        appCpa.iconUrl = offer.getIcon();
                        appCpa.publisher = offer.getPublisher();
                        appCpa.appIdSub = offer.getAppIdSub();
                        appCpa.appCategory = offer.getAppCategory();
                        appCpa.appDescription = offer.getAppDescription();
                        appCpa.gaIdSub = offer.getGaIdSub();
                        appCpa.installUri = offer.getLink();
                        appCpa.packageName = offer.getAppId();
                        appCpa.titleExtended = offer.getName();
                        // Both title fields take the offer name.
                        appCpa.title = offer.getName();
                        appCpa.free = offer.isFree();
                        appCpa.reviewCount = offer.getRating().getVotes();
                        appCpa.starRating = offer.getRating().getAverage();
                        appCpa.payout = offer.getPayout();
                        appCpas.add(appCpa);
                        // offers are written in batches
                        if (appCpas.size() >= 8) {
                            // Example: 19 valid offers are written as 8, then 8, then the
                            // remaining 3 after the loop.
                            application.getAppCpaDao().insertOffers(appCpas);
                            appCpas.clear();
                        }
                    } catch (Exception e) {
                        timber.log.Timber.e("fetchOffers: error compressing icon, %s", e.getMessage());
                    }
                } finally {
                    try {
                        // Recycled after compression to free the pixel memory right away; errors
                        // here are ignored because the bytes have already been copied.
                        bitmap.recycle();
                    } catch (Exception ignored) {
                    }
                }
            } catch (Exception e) {
                timber.log.Timber.e("fetchOffers: error fetching icon, %s", e.getMessage());
            }
        }
        // Writes the final partial batch, and skips the call when nothing is left.
        if (appCpas.size() > 0) {
            application.getAppCpaDao().insertOffers(appCpas);
        }
    }

    /**
     * The offer parameter holds the icon URL. submit().get() blocks until Glide delivers the
     * bitmap, so this must only be called from a background thread such as doInBackground.
     */
    private Bitmap fetchOfferIcon(RequestManager requestManager, String offer) throws ExecutionException, InterruptedException {
        timber.log.Timber.d("fetchOfferIcon: offer = [" + offer + "]");
        return requestManager
                .asBitmap()
                .load(offer)
                .submit()
                .get();
    }
}
