/*
 * Holds the current weather and the daily forecast for one weather card, both stored by reference.
 * The base item receives the listener and the integer 2.
 */
package com.belmerix.launcher3.custom.feed.adapter;

import com.belmerix.launcher3.custom.FeedActionListener;
import com.belmerix.launcher3.custom.feed.BaseFeedAdapter.AdapterItem;

import net.aksingh.owmjapis.model.CurrentWeather;
import net.aksingh.owmjapis.model.DailyWeatherForecast;

public class WeatherAdapterItem extends AdapterItem {

    private CurrentWeather currentWeather;
    private DailyWeatherForecast dailyWeather;

    public WeatherAdapterItem(FeedActionListener listener) {
        super(listener, 2);
    }

    /**
     * Both values are set together in one call, so neither can change without the other. Either
     * may be passed as null, and the getters then return null.
     */
    public void setForecast(CurrentWeather currentWeather, DailyWeatherForecast dailyWeather) {
        this.currentWeather = currentWeather;
        this.dailyWeather = dailyWeather;
    }

    public CurrentWeather getCurrentWeather() {
        return currentWeather;
    }

    public DailyWeatherForecast getDailyWeather() {
        return dailyWeather;
    }
}
