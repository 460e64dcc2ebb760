/*
 * Bundles the Weather.gov alerts with OpenWeatherMap's current weather, daily forecast and hourly
 * forecast into one immutable value. WeatherRepository builds it by zipping the four fetches.
 */
package com.belmerix.launcher3.api.weather.model;

import android.support.annotation.Nullable;

import net.aksingh.owmjapis.model.CurrentWeather;
import net.aksingh.owmjapis.model.DailyWeatherForecast;
import net.aksingh.owmjapis.model.HourlyWeatherForecast;

public class OpenWeatherMapResponse {
    /**
     * No getter reads the alerts, so they appear only in toString.
     */
    private final WeatherFeatures alertsResponse;
    private final CurrentWeather currentWeather;
    private final DailyWeatherForecast dailyForecast;
    private final HourlyWeatherForecast hourlyForecast;

    /**
     * Leaves all four parts null, which is why the getters are marked Nullable.
     */
    public OpenWeatherMapResponse() {
        this(null, null, null, null);
    }

    /**
     * When WeatherRepository builds it, each failed fetch is replaced by an empty instance of its
     * type rather than null. A non-null part therefore does not mean its data arrived.
     */
    public OpenWeatherMapResponse(
            WeatherFeatures alertsResponse,
            CurrentWeather currentWeather,
            DailyWeatherForecast dailyForecast,
            HourlyWeatherForecast hourlyForecast) {
        this.alertsResponse = alertsResponse;
        this.currentWeather = currentWeather;
        this.dailyForecast = dailyForecast;
        this.hourlyForecast = hourlyForecast;
    }

    @Nullable
    public CurrentWeather getCurrentWeather() {
        return currentWeather;
    }

    @Nullable
    public DailyWeatherForecast getDailyForecast() {
        return dailyForecast;
    }

    @Nullable
    public HourlyWeatherForecast getHourlyForecast() {
        return hourlyForecast;
    }

    @Override
    public String toString() {
        return "OpenWeatherMapResponse{" +
                "mWeatherGovAlertsResponse" + alertsResponse +
                ", mCurrentWeather=" + currentWeather +
                ", mDailyWeatherForecast=" + dailyForecast +
                ", mHourlyWeatherForecast=" + hourlyForecast +
                '}';
    }
}
