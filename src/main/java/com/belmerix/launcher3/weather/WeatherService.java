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
import com.google.gson.f;
import com.belmerix.launcher3.api.weather.WeatherRepository;
import com.belmerix.launcher3.settings.LauncherPrefs;

import java.util.concurrent.TimeUnit;

import logging.Logger;

public class WeatherService extends JobIntentService {

    private static final String ACTION_FETCH_CURRENT_CONDITIONS =
            "com.belmerix.launcher3.action.FETCH_CURRENT_CONDITIONS";
    /**
     * This is the minimum gap between fetches, checked against "last_fetch_time" in
     * shouldFetchWeather.
     */
    private static final long FETCH_WEATHER_INTERVAL_MINUTES = 15L;

    public static void requestWeatherUpdate(Context context) {
        Intent intent = new Intent(context, WeatherService.class);
        intent.setAction(ACTION_FETCH_CURRENT_CONDITIONS);
        // JobIntentService needs the same job id every time work is enqueued for this class.
        enqueueWork(context, WeatherService.class, 3214, intent);
    }

    @Override protected void onHandleWork(@NonNull Intent intent) {
        final String action = intent.getAction();
        Logger.debug("onHandleWork: action = [" + action + "]");

        // Without fine location there is nothing to fetch for, so the work ends here.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Logger.debug("onStartCommand: location permission not granted");
            stopSelf();
            return;
        }

        if (ACTION_FETCH_CURRENT_CONDITIONS.equals(action)) {
            if (shouldFetchWeather()) {
                com.google.android.gms.awareness.a_2.a(this).a().a(this::onLocationReceived)
                        .a(WeatherService::logLocationError);
            } else {
                Logger.debug("onHandleWork: skip fetch, rate limit");
                stopSelf();
            }
        }
    }

    private void onLocationReceived(com.google.android.gms.awareness.a.a_2 ar) {
        Location location = ar.a();
        if (location != null) {
            double lat = location.getLatitude();
            double lon = location.getLongitude();

            final LauncherPrefs prefs = LauncherPrefs.getInstance(WeatherService.this);
            // Any unit setting other than "us" gives metric.
            final net.aksingh.owmjapis.a.a_2.d_2 units =
                    "us".equals(prefs.getString2("pref_weatherUnits", "us"))
                            ? net.aksingh.owmjapis.a.a_2.d_2.IMPERIAL : net.aksingh.owmjapis.a.a_2.d_2.METRIC;

            WeatherRepository.getCurrentWeather(lat, lon, units)
                    .b(io.reactivex.h.a_2.b())
                    .a(io.reactivex.a.b.a_2.a())
                    .b(new net.aksingh.owmjapis.b.a_2())
                    .a(response -> handleWeatherResponse(prefs, response))
                    .f();
        }
    }

    private void handleWeatherResponse(LauncherPrefs prefs, net.aksingh.owmjapis.b.a_2 response) throws Exception {
        Integer responseCode = -1;
        // Only a 200 response is stored. If there is no response at all, the log shows -1.
        if (response != null && (responseCode = response.c()) != null && responseCode == 200) {
            prefs.putString2("current_weather",
                    new f().b(response));
            // The time is written only on success, so a failed fetch doesn't start the wait.
            prefs.putLong2("last_fetch_time",
                    System.currentTimeMillis());
        } else {
            Logger.debug("onResponse: invalid current weather response, %s", responseCode);
        }
        stopSelf();
    }

    private static void logLocationError(Exception err) {
        Logger.error("onStartCommand: error getting user location, %s", err.getMessage());
    }

    private boolean shouldFetchWeather() {
        final SharedPreferences prefs = Utilities.getPrefs(this);
        // A missing time reads as 0, which always passes the interval check.
        final long lastFetchTime = prefs.getLong("last_fetch_time", 0);
        final long now = System.currentTimeMillis();

        // If the clock is set backwards, the gap is negative, and no fetch happens until the
        // stored time is reached again.
        return now - lastFetchTime >= TimeUnit.MINUTES.toMillis(FETCH_WEATHER_INTERVAL_MINUTES);
    }

}
