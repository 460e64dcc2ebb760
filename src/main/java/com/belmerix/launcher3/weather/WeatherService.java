/*
 * Fetches current weather for the device location in the background and caches it in preferences.
 * requestWeatherUpdate queues a job; onHandleWork needs fine location permission and at least 15
 * minutes since the stored last_fetch_time. It then waits on the worker thread for an Awareness
 * location snapshot and queries WeatherRepository, blocking until the reply is handled.
 * handleWeatherResponse stores the response as JSON plus a new last_fetch_time only for response
 * code 200, so failed attempts never reset the rate limit.
 */
package com.belmerix.launcher3.weather;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;
import android.support.v4.content.ContextCompat;

import com.android.launcher3.Utilities;
import com.google.android.gms.awareness.Awareness;
import com.google.android.gms.awareness.snapshot.LocationResponse;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.Gson;
import com.belmerix.launcher3.api.weather.WeatherRepository;
import com.belmerix.launcher3.settings.LauncherPrefs;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import logging.Logger;
import net.aksingh.owmjapis.core.OWM;
import net.aksingh.owmjapis.model.CurrentWeather;

public class WeatherService extends JobIntentService {

    private static final String ACTION_FETCH_CURRENT_CONDITIONS =
            "com.belmerix.launcher3.action.FETCH_CURRENT_CONDITIONS";
    private static final long FETCH_WEATHER_INTERVAL_MINUTES = 15L;

    public static void requestWeatherUpdate(Context context) {
        Intent intent = new Intent(context, WeatherService.class);
        intent.setAction(ACTION_FETCH_CURRENT_CONDITIONS);
        // JobIntentService needs the same job id on every enqueue for this service class.
        enqueueWork(context, WeatherService.class, 3214, intent);
    }

    @Override protected void onHandleWork(@NonNull Intent intent) {
        final String action = intent.getAction();
        Logger.debug("onHandleWork: action = [" + action + "]");

        // Without the permission nothing is fetched and no timestamp is written.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Logger.debug("onStartCommand: location permission not granted");
            stopSelf();
            return;
        }

        if (ACTION_FETCH_CURRENT_CONDITIONS.equals(action)) {
            if (shouldFetchWeather()) {
                try {
                    // Tasks.await blocks the calling thread, which is allowed only because
                    // onHandleWork runs off the main thread.
                    onLocationReceived(Tasks.await(Awareness.getSnapshotClient(this).getLocation()));
                } catch (ExecutionException | InterruptedException e) {
                    logLocationError(e);
                }
            } else {
                Logger.debug("onHandleWork: skip fetch, rate limit");
                stopSelf();
            }
        }
    }

    private void onLocationReceived(LocationResponse ar) {
        Location location = ar.getLocation();
        // With no location nothing is stored, so the next request tries again.
        if (location != null) {
            double lat = location.getLatitude();
            double lon = location.getLongitude();

            final LauncherPrefs prefs = LauncherPrefs.getInstance(WeatherService.this);
            // Stored in Fahrenheit; HubSearchView converts it when pref_useCelsius is set.
            final OWM.Unit units = OWM.Unit.IMPERIAL;

            WeatherRepository.getCurrentWeather(lat, lon, units)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorReturnItem(new CurrentWeather())
                    .doOnNext(response -> handleWeatherResponse(prefs, response))
                    .blockingSubscribe();
        }
    }

    private void handleWeatherResponse(LauncherPrefs prefs, CurrentWeather response) throws Exception {
        Integer responseCode = -1;
        // The response code is assigned inside the condition so the log can report it. It stays -1
        // for a null response and becomes null when the response carries no code.
        if (response != null && (responseCode = response.getRespCode()) != null && responseCode == 200) {
            prefs.putString("current_weather",
                    new Gson().toJson(response));
            prefs.putLong("last_fetch_time",
                    System.currentTimeMillis());
        } else {
            Logger.debug("onResponse: invalid current weather response, %s", responseCode);
        }
        stopSelf();
    }

    private static void logLocationError(Exception err) {
        Logger.error("onStartCommand: error getting user location, %s", err.getMessage());
    }

    /**
     * Returns true once 900000 ms, that is 15 minutes, have passed. A fetch 10 minutes ago gives
     * 600000 < 900000, so the fetch is skipped. A missing key reads as 0, so the first run
     * fetches.
     */
    private boolean shouldFetchWeather() {
        final SharedPreferences prefs = Utilities.getPrefs(this);
        final long lastFetchTime = prefs.getLong("last_fetch_time", 0);
        final long now = System.currentTimeMillis();

        return now - lastFetchTime >= TimeUnit.MINUTES.toMillis(FETCH_WEATHER_INTERVAL_MINUTES);
    }

}
