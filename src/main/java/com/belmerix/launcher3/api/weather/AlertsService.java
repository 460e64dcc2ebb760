package com.belmerix.launcher3.api.weather;

import io.reactivex.j;

import retrofit2.b.f;
import retrofit2.b.t;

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
    @f(a = "alerts")
    j<WeatherFeatures> getAlerts(@t(a = "point") String point);
}
