/*
 * Holds one instance of each shared service per process, reached through the static instance set
 * in onCreate. The HTTP client is built first and reused by the server API, the Room database
 * backs the three DAO getters, and the image loader keeps its own small bitmap cache. Each lazy
 * getter is synchronized, so concurrent first calls still build only one object.
 */
package com.belmerix.launcher3;

import android.app.Application;
import android.arch.persistence.room.Room;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.belmerix.launcher3.api.LauncherApi;
import com.belmerix.launcher3.api.sponsored.ArticleDao;
import com.belmerix.launcher3.api.theme.ThemeDao;
import com.belmerix.launcher3.cpa.AppCpaDao;
import com.belmerix.launcher3.crash.RestartingExceptionHandler;
import com.belmerix.launcher3.livedata.LiveDataCallAdapterFactory;
import com.belmerix.launcher3.util.InstallReferrerTask;
import com.belmerix.utilities.analytics.AnalyticsTracker;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import timber.log.Timber;

/**
 * The app's process: it holds the shared HTTP client, thread pools, database, server API and image
 * cache, each made on first use.
 */
public class HubLauncherApplication extends Application {

    /**
     * Set in onCreate. Before that, getInstance returns null and getDatabase returns null rather
     * than throwing.
     */
    private static HubLauncherApplication instance;

    private final AppExecutors appExecutors = new AppExecutors();
    private OkHttpClient httpClient;
    private LauncherDatabase database;
    private LauncherApi launcherApi;
    private ImageLoader imageLoader;

    public static HubLauncherApplication getInstance() {
        return instance;
    }

    public static LauncherDatabase getDatabase() {
        return instance != null ? instance.getLauncherDatabase() : null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Timber.plant(new Timber.DebugTree());
        // Every thread without its own handler now sends its uncaught exceptions to
        // RestartingExceptionHandler instead of the platform default.
        Thread.setDefaultUncaughtExceptionHandler(new RestartingExceptionHandler(this));
        new InstallReferrerTask(this, AnalyticsTracker.getInstance(this)).run();
    }

    public AppExecutors getAppExecutors() {
        return appExecutors;
    }

    public synchronized OkHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder().build();
        }
        return httpClient;
    }

    private synchronized LauncherDatabase getLauncherDatabase() {
        if (database == null) {
            // Room only builds the database object here. The launcher.db file is opened on the
            // first query, so this call does no disk work on the calling thread.
            database = Room.databaseBuilder(this, LauncherDatabase.class, "launcher.db").build();
        }
        return database;
    }

    public AppCpaDao getAppCpaDao() {
        return getLauncherDatabase().appCpaDao();
    }

    public ArticleDao getSponsoredDao() {
        return getLauncherDatabase().articleDao();
    }

    public ThemeDao getThemeDao() {
        return getLauncherDatabase().themeDao();
    }

    /**
     * The app's own server API: themes, news, sponsored articles, gifs and horoscopes.
     */
    public synchronized LauncherApi getHoroscopeService() {
        if (launcherApi == null) {
            // Retrofit tries call adapter factories in the order they were added. Interface
            // methods returning LiveData go to LiveDataCallAdapterFactory, and Observable ones
            // fall through to the RxJava2 factory. Bodies are parsed with Gson and sent over the
            // shared client.
            launcherApi = new Retrofit.Builder()
                    .baseUrl(System.getProperty("launcher.base.url", "https://launcher.example/"))
                    .client(getHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(new LiveDataCallAdapterFactory())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(LauncherApi.class);
        }
        return launcherApi;
    }

    public synchronized ImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = new ImageLoader(Volley.newRequestQueue(this), new ImageLoader.ImageCache() {
                // LruCache is not given a sizeOf, so 30 counts bitmaps, not bytes. The
                // thirty-first distinct URL evicts the least recently used bitmap, whatever the
                // sizes.
                private final LruCache<String, Bitmap> cache = new LruCache<>(30);

                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return imageLoader;
    }
}
