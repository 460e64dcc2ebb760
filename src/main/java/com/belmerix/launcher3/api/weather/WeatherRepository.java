package com.belmerix.launcher3.api.weather;

import android.support.annotation.NonNull;

import com.android.launcher3.MainThreadExecutor;
import com.android.launcher3.util.LooperExecutor;

import com.belmerix.launcher3.api.weather.model.OpenWeatherMapResponse;
import com.belmerix.launcher3.api.weather.model.WeatherFeatures;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import net.aksingh.owmjapis.core.OWM;
import net.aksingh.owmjapis.core.OWMPro;
import net.aksingh.owmjapis.model.CurrentWeather;
import net.aksingh.owmjapis.model.DailyWeatherForecast;
import net.aksingh.owmjapis.model.HourlyWeatherForecast;

import java.util.Locale;

/**
 * Static entry point for weather data. One OpenWeatherMap client and one Weather.gov client are
 * shared by every call.
 */
public class WeatherRepository {

    private static final String OPEN_WEATHER_API_KEY = "YOUR_OPENWEATHERMAP_API_KEY";

    private static OWMPro owmClient;
    private static WeatherGovClient weatherGovClient;

    private static LooperExecutor mainExecutor = new MainThreadExecutor();


    /**
     * Creates the client on first use and keeps it for the life of the process. The language is
     * chosen once, from the default locale at that moment, so later locale changes do not reach
     * it.
     */
    @NonNull
    private static OWMPro getOwmClient() {
        if (owmClient == null) {
            owmClient = new OWMPro(OPEN_WEATHER_API_KEY);

            setBaseUrl(owmClient, System.getProperty("owm.base.url", "https://pro.openweathermap.org/data/2.5/"));
            // Use the language of the current locale, falling back to English.
            OWM.Language language;
            try {
                // Matches the two-letter code of each constant. Any language code with no matching
                // constant falls to the catch below.
                language = languageForCode(Locale.getDefault().getLanguage());
            } catch (IllegalArgumentException e) {
                language = OWM.Language.ENGLISH;
            }
            owmClient.setLanguage(language);

            // Default to imperial units (Fahrenheit).
            owmClient.setUnit(OWM.Unit.IMPERIAL);
        }
        return owmClient;
    }

    private static OWM.Language languageForCode(String code) {
        for (OWM.Language candidate : OWM.Language.values()) {
            if (candidate.getValue().equalsIgnoreCase(code)) {
                return candidate;
            }
        }
        throw new IllegalArgumentException(code);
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
    public static Observable<OpenWeatherMapResponse> getWeatherResponse(
            double lat,
            double lon,
            OWM.Unit units) {
        // The client is shared, so units set by an earlier call stay until reset. Each getter
        // below resets them inside its fetch, under a lock. The four sources are passed in the
        // same order as the lambda parameters and the response constructor.

        // Combine the alerts, current weather and both forecasts into one response.
        return Observable.zip(
                getWeatherGovAlerts(lat, lon).subscribeOn(Schedulers.io())
                        .onErrorReturnItem(new WeatherFeatures()),
                getCurrentWeather(lat, lon, units).subscribeOn(Schedulers.io())
                        .onErrorReturnItem(new CurrentWeather()),
                getDailyForecast(lat, lon, units).subscribeOn(Schedulers.io())
                        .onErrorReturnItem(new DailyWeatherForecast()),
                getHourlyForecast(lat, lon, units).subscribeOn(Schedulers.io())
                        .onErrorReturnItem(new HourlyWeatherForecast()),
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
    public static Observable<CurrentWeather> getCurrentWeather(
            double lat,
            double lon,
            OWM.Unit units) {
        // Reset units first, because the static client keeps whatever units the previous caller
        // set.
        return Observable.fromCallable(() -> {
            synchronized (WeatherRepository.class) {
                getOwmClient().setUnit(units);
                return getOwmClient().currentWeatherByCoords(lat, lon);
            }
        });
    }

    /**
     * Retrieves the daily forecast for the area specified by the given coordinates.
     *
     * @param lat the latitude for the area
     * @param lon the longitude for the area
     * @param units the unit system for representing the data
     * @return the daily forecasts
     */
    public static Observable<DailyWeatherForecast> getDailyForecast(
            double lat,
            double lon,
            OWM.Unit units) {
        // Same units reset as in getCurrentWeather, for the same reason.
        return Observable.fromCallable(() -> {
            synchronized (WeatherRepository.class) {
                getOwmClient().setUnit(units);
                return getOwmClient().dailyWeatherForecastByCoords(lat, lon);
            }
        });
    }

    /**
     * Retrieves the hourly forecasts for the area specified by the given coordinates.
     *
     * @param lat the latitude for the area
     * @param lon the longitude for the area
     * @param units the unit system for representing the data
     * @return the hourly forecasts
     */
    public static Observable<HourlyWeatherForecast> getHourlyForecast(
            double lat, double lon, OWM.Unit units) {
        // Same units reset as in getCurrentWeather, for the same reason.
        return Observable.fromCallable(() -> {
            synchronized (WeatherRepository.class) {
                getOwmClient().setUnit(units);
                return getOwmClient().hourlyWeatherForecastByCoords(lat, lon);
            }
        });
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
    public static Observable<WeatherFeatures> getWeatherGovAlerts(double lat, double lon) {
        // Alerts take no units; only the coordinates are sent.
        return getWeatherGovClient().getAlerts(lat, lon);
    }
}
