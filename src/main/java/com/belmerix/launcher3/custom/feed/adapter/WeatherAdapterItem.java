package com.belmerix.launcher3.custom.feed.adapter;

import com.belmerix.launcher3.custom.FeedActionListener;
import com.belmerix.launcher3.custom.feed.BaseFeedAdapter.AdapterItem;

public class WeatherAdapterItem extends AdapterItem {

    private net.aksingh.owmjapis.b.a_2 currentWeather;
    private net.aksingh.owmjapis.b.b_2 dailyWeather;

    public WeatherAdapterItem(FeedActionListener listener) {
        super(listener, 2);
    }

    /**
     * Both values are replaced together on each call; either getter returns null until then or if
     * null was passed.
     */
    public void setForecast(net.aksingh.owmjapis.b.a_2 currentWeather, net.aksingh.owmjapis.b.b_2 dailyWeather) {
        this.currentWeather = currentWeather;
        this.dailyWeather = dailyWeather;
    }

    public net.aksingh.owmjapis.b.a_2 getCurrentWeather() {
        return currentWeather;
    }

    public net.aksingh.owmjapis.b.b_2 getDailyWeather() {
        return dailyWeather;
    }
}
