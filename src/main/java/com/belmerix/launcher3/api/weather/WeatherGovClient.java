package com.belmerix.launcher3.api.weather;

import android.support.annotation.NonNull;

import com.belmerix.launcher3.HubLauncherApplication;
import com.belmerix.launcher3.api.weather.model.WeatherFeatures;

import io.reactivex.Observable;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * A Retrofit client for retrieving weather data from Weather.gov.
 */
class WeatherGovClient {

    private static WeatherGovClient instance;

    private AlertsService service;

    /**
     * Private so that getInstance is the only way to obtain a client.
     */
    private WeatherGovClient() {

    }

    static WeatherGovClient getInstance() {
        if (instance == null) {
            instance = new WeatherGovClient();
        }
        return instance;
    }

    /**
     * Fetches all active events for the specified point in space.
     *
     * @param lat the latitude of the point in space of interest
     * @param lon the longitude of the point in space of interest
     * @return the weather events for the given point in space
     */
    Observable<WeatherFeatures> getAlerts(double lat, double lon) {
        // Double.toString is locale-independent, so the decimal separator is always a dot: 38.9
        // and -77.03 give "38.9,-77.03".
        String point = lat + "," + lon;
        return getService().getAlerts(point);
    }

    @NonNull
    private AlertsService getService() {
        // Built once on the first request and reused afterwards, sharing the application's HTTP
        // client. The base URL ends with a slash so that the relative path "alerts" is appended
        // under it.
        if (service == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("weathergov.base.url", "https://api.weather.gov/"))
                    .client(HubLauncherApplication.getInstance().getHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            service = retrofit.create(AlertsService.class);
        }
        return service;
    }
}
