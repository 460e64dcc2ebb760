package com.belmerix.launcher3.api.weather;

import android.support.annotation.NonNull;

import com.android.launcher3.MainThreadExecutor;
import com.android.launcher3.util.LooperExecutor;

import com.belmerix.launcher3.api.weather.model.OpenWeatherMapResponse;
import com.belmerix.launcher3.api.weather.model.WeatherFeatures;

import io.reactivex.j;

import net.aksingh.owmjapis.b.b_2;
import net.aksingh.owmjapis.b.c_2;

import java.util.Locale;

/**
 * Static entry point for weather data. One OpenWeatherMap client and one Weather.gov client are
 * shared by every call.
 */
public class WeatherRepository {

    private static final String OPEN_WEATHER_API_KEY = "YOUR_OPENWEATHERMAP_API_KEY";

    private static net.aksingh.owmjapis.a.a_2 owmClient;
    private static WeatherGovClient weatherGovClient;

    private static LooperExecutor mainExecutor = new MainThreadExecutor();


    /**
     * Creates the client on first use and keeps it for the life of the process. The language is
     * chosen once, from the default locale at that moment, so later locale changes do not reach
     * it.
     */
    @NonNull
    private static net.aksingh.owmjapis.a.a_2 getOwmClient() {
        if (owmClient == null) {
            owmClient = new net.aksingh.owmjapis.a.b_2(OPEN_WEATHER_API_KEY);

            setBaseUrl(owmClient, System.getProperty("owm.base.url", "https://pro.openweathermap.org/data/2.5/"));
            // Use the language of the current locale, falling back to English.
            net.aksingh.owmjapis.a.a_2.c_2 language;
            try {
                // valueOf matches constant names only. Any language code with no matching constant
                // falls to the catch below.
                language = net.aksingh.owmjapis.a.a_2.c_2.valueOf(Locale.getDefault().getLanguage());
            } catch (IllegalArgumentException e) {
                language = net.aksingh.owmjapis.a.a_2.c_2.ENGLISH;
            }
            owmClient.a(language);

            // Default to imperial units (Fahrenheit).
            owmClient.a(net.aksingh.owmjapis.a.a_2.d_2.IMPERIAL);
        }
        return owmClient;
    }

    /**
     * The library keeps its base URL protected; it builds its weather client from it when the language
     * and units are set, so the URL is set before them.
     */
    private static void setBaseUrl(Object client, String url) {
        try {
            java.lang.reflect.Method setter = net.aksingh.owmjapis.core.OWM.class.getDeclaredMethod("setBaseUrl", String.class);
            setter.setAccessible(true);
            setter.invoke(client, url);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Retrieves the weather (forecast included) in the location specified by the coordinates. The
     * data is retrieved from both OpenWeatherMap and Weather.gov.
     *
     * @param lat the latitude, in degrees
     * @param lon the longitude, in degrees
     * @param units the unit system to return values in
     * @return the alerts, current weather and forecasts for the location
     */
    public static j<OpenWeatherMapResponse> getWeatherResponse(
            double lat,
            double lon,
            net.aksingh.owmjapis.a.a_2.d_2 units) {
        // The client is shared, so units set by an earlier call stay until reset. This call and
        // each getter below reset them. The four sources are passed in the same order as the
        // lambda parameters and the response constructor.
        getOwmClient().a(units);

        // Combine the alerts, current weather and both forecasts into one response.
        return j.a(
                getWeatherGovAlerts(lat, lon).b(io.reactivex.h.a_2.b())
                        .b(new WeatherFeatures()),
                getCurrentWeather(lat, lon, units).b(io.reactivex.h.a_2.b())
                        .b(new net.aksingh.owmjapis.b.a_2()),
                getDailyForecast(lat, lon, units).b(io.reactivex.h.a_2.b())
                        .b(new b_2()),
                getHourlyForecast(lat, lon, units).b(io.reactivex.h.a_2.b())
                        .b(new c_2()),
                (weatherFeatures, currentWeather, forecast, forecast2) ->
                        new OpenWeatherMapResponse(
                                weatherFeatures,
                                currentWeather,
                                forecast,
                                forecast2));
    }

    /**
     * Retrieves the current weather for the area specified by the given coordinates.
     *
     * @param lat the latitude for the area
     * @param lon the longitude for the area
     * @param units the unit system for representing the weather data
     * @return the current weather data
     */
    public static j<net.aksingh.owmjapis.b.a_2> getCurrentWeather(
            double lat,
            double lon,
            net.aksingh.owmjapis.a.a_2.d_2 units) {
        // Reset units first, because the static client keeps whatever units the previous caller
        // set.
        getOwmClient().a(units);
        return getOwmClient().a(lat, lon);
    }

    /**
     * Retrieves the daily forecast for the area specified by the given coordinates.
     *
     * @param lat the latitude for the area
     * @param lon the longitude for the area
     * @param units the unit system for representing the data
     * @return the daily forecasts
     */
    public static j<b_2> getDailyForecast(
            double lat,
            double lon,
            net.aksingh.owmjapis.a.a_2.d_2 units) {
        // Same units reset as in getCurrentWeather, for the same reason.
        getOwmClient().a(units);
        return getOwmClient().c(lat, lon);
    }

    /**
     * Retrieves the hourly forecasts for the area specified by the given coordinates.
     *
     * @param lat the latitude for the area
     * @param lon the longitude for the area
     * @param units the unit system for representing the data
     * @return the hourly forecasts
     */
    public static j<c_2> getHourlyForecast(
            double lat, double lon, net.aksingh.owmjapis.a.a_2.d_2 units) {
        // Same units reset as in getCurrentWeather, for the same reason.
        getOwmClient().a(units);
        return getOwmClient().b(lat, lon);
    }

    /**
     * Lazily fetched and reused, like getOwmClient. The instance itself comes from
     * WeatherGovClient's own singleton.
     */
    @NonNull
    private static WeatherGovClient getWeatherGovClient() {
        if (weatherGovClient == null) {
            weatherGovClient = WeatherGovClient.getInstance();
        }
        return weatherGovClient;
    }

    /**
     * Retrieves the weather events for the area containing the specified point.
     *
     * @param lat the latitude of the most interest
     * @param lon the longitude of most interest
     * @return the weather events for the zone which contains the given lat,lon point
     */
    public static j<WeatherFeatures> getWeatherGovAlerts(double lat, double lon) {
        // Alerts take no units; only the coordinates are sent.
        return getWeatherGovClient().getAlerts(lat, lon);
    }
}
