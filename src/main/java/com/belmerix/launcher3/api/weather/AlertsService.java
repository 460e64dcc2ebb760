package com.belmerix.launcher3.api.weather;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

import com.belmerix.launcher3.api.weather.model.WeatherFeatures;

/**
 * Implemented at runtime by the Retrofit instance in WeatherGovClient. The relative path is
 * resolved against that instance's base URL.
 */
public interface AlertsService {

    /**
     * Fetches all active events for the specified point in space.
     *
     * @param point a WGS84 encoded point (lat,lon). Both floats, separated by a comma
     * @return the data serialized as a Java object
     */
    @GET("alerts")
    Observable<WeatherFeatures> getAlerts(@Query("point") String point);
}
