package com.belmerix.launcher3.api.weather.model;

import android.support.annotation.Nullable;

import net.aksingh.owmjapis.b.b_2;
import net.aksingh.owmjapis.b.c_2;

/**
 * Immutable holder for one combined result: alerts, current weather, daily forecast and hourly
 * forecast.
 */
public class OpenWeatherMapResponse {
    private final WeatherFeatures alertsResponse;
    private final net.aksingh.owmjapis.b.a_2 currentWeather;
    private final b_2 dailyForecast;
    private final c_2 hourlyForecast;

    /**
     * Leaves every part null, which is why each getter is marked nullable.
     */
    public OpenWeatherMapResponse() {
        this(null, null, null, null);
    }

    /**
     * Argument order matches the lambda in WeatherRepository.getWeatherResponse.
     */
    public OpenWeatherMapResponse(
            WeatherFeatures alertsResponse,
            net.aksingh.owmjapis.b.a_2 currentWeather,
            b_2 dailyForecast,
            c_2 hourlyForecast) {
        this.alertsResponse = alertsResponse;
        this.currentWeather = currentWeather;
        this.dailyForecast = dailyForecast;
        this.hourlyForecast = hourlyForecast;
    }

    @Nullable
    public net.aksingh.owmjapis.b.a_2 getCurrentWeather() {
        return currentWeather;
    }

    @Nullable
    public b_2 getDailyForecast() {
        return dailyForecast;
    }

    @Nullable
    public c_2 getHourlyForecast() {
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
