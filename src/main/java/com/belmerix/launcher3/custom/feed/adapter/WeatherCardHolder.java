/*
 * Binds the weather card in the feed and shows one of three layouts: weather turned off, weather
 * on but no current conditions, or full conditions. Current conditions fill the icon, summary,
 * temperature and update time, and the first day of the daily forecast supplies the high, low and
 * humidity. Every click goes to the FeedActionListener passed to bind, which refreshes data, shows
 * the forecast or records the opened feature. The single textColor argument tints all text, the
 * icon, the divider and the refresh button so the card matches its background.
 */
package com.belmerix.launcher3.custom.feed.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.support.annotation.ColorInt;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmerix.launcher3.custom.FeedActionListener;
import com.belmerix.launcher3.custom.feed.BaseFeedAdapter;
import com.belmerix.launcher3.custom.feed.weather.WeatherDetailsActivity;
import com.belmerix.launcher3.theme.valentine.R;
import com.belmerix.launcher3.util.TextHelper;
import com.belmerix.launcher3.weather.WeatherIconHelper;

import net.aksingh.owmjapis.model.CurrentWeather;
import net.aksingh.owmjapis.model.DailyWeatherForecast;
import net.aksingh.owmjapis.model.param.ForecastData;
import net.aksingh.owmjapis.model.param.Main;
import net.aksingh.owmjapis.model.param.Temp;
import net.aksingh.owmjapis.model.param.Weather;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Keeps only the views whose visibility or listeners change between states; the other views are
 * looked up in bind on each call.
 */
public class WeatherCardHolder extends BaseFeedAdapter.FeedViewHolder {

    /**
     * Taken from the item view and used for string formatting, icon creation and starting the
     * details activity.
     */
    private final Context context;
    private final View forecastContent;
    private final View refreshForecastButton;
    private final ImageView refreshButton;
    private final View showForecastButton;

    public WeatherCardHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        forecastContent = itemView.findViewById(R.id.forecast_content);
        refreshButton = itemView.findViewById(R.id.button_refresh);
        refreshForecastButton = itemView.findViewById(R.id.refresh_forecast_button);
        showForecastButton = itemView.findViewById(R.id.show_forecast_button);
    }

    /**
     * Nothing to release, because bind replaces every listener it sets.
     */
    @Override
    public void unbind() { }

    /**
     * Safe on a recycled holder: each path sets the visibility of forecastContent,
     * refreshForecastButton and showForecastButton, and either sets or clears the item click
     * listener.
     */
    public void bind(FeedActionListener listener, CurrentWeather weather, DailyWeatherForecast forecast, @ColorInt int textColor) {
        // refresh button
        refreshButton.setOnClickListener(v -> onRefreshClick(listener, v));

        if (listener.isWeatherEnabled()) {
            // weather enabled: open details on click
            showForecastButton.setVisibility(View.GONE);
            // Tapping anywhere on the card opens details only in this state; the disabled branch
            // clears this listener so a rebound holder does not keep it.
            itemView.setOnClickListener(v -> onWeatherClick(listener, v));

            if (weather != null) {
                // forecast content
                refreshForecastButton.setVisibility(View.GONE);
                forecastContent.setVisibility(View.VISIBLE);

                Date date = weather.getDateTime();
                // Short time in the default locale, so a 14:05 reading shows as 2:05 PM under a US
                // locale.
                String time = SimpleDateFormat.getTimeInstance(DateFormat.SHORT).format(date);
                TextView updated = itemView.findViewById(R.id.currently_update_time);
                updated.setText(context.getString(R.string.currently_last_updated_label, time));
                updated.setTextColor(textColor);

                // Only the first condition entry is used; a missing list leads to condition id 0
                // and a null icon code being passed to the icon helper.
                Weather w = weather.getWeatherList() != null ? weather.getWeatherList().get(0) : null;
                int id = w != null && w.getConditionId() != null ? w.getConditionId() : 0;
                String icon = w != null && w.getIconCode() != null ? w.getIconCode() : null;
                ImageView imageView = WeatherIconHelper.createWeatherIcon(context, id, icon);
                imageView.setScaleType(ImageView.ScaleType.FIT_START);
                imageView.setColorFilter(textColor);
                FrameLayout currentlyIcon = itemView.findViewById(R.id.currently_icon);
                // A new ImageView is created on every bind, so the old one is removed first or the
                // icons would pile up in the frame.
                currentlyIcon.removeAllViews();
                currentlyIcon.addView(imageView);

                TextView summary = itemView.findViewById(R.id.currently_summary);
                // A missing description passes null, which leaves the summary empty.
                String s = w != null && w.getDescription() != null ? TextHelper.format(w.getDescription()) : null;
                summary.setText(s);
                summary.setTextColor(textColor);

                Main main = weather.getMainData();
                // A missing temperature shows as 0, and the int cast truncates toward zero: 21.8
                // shows 21 and -3.7 shows -3.
                double temp = main != null && main.getTemp() != null ? main.getTemp() : 0;
                TextView temperature = itemView.findViewById(R.id.currently_temperature);
                temperature.setText(context.getString(R.string.currently_temperature, (int)temp));
                temperature.setTextColor(textColor);

                Temp temperatureForecast = null;
                Double humidity = null;
                // Only the first day of the forecast is read; without it, the high, low and
                // humidity all show 0.
                if (forecast != null && forecast.getDataList() != null && forecast.getDataList().size() > 0) {
                    ForecastData forecastItem = forecast.getDataList().get(0);
                    temperatureForecast = forecastItem.getTempData();
                    humidity = forecastItem.getHumidity();
                }

                TextView highTempLabel = itemView.findViewById(R.id.currently_high_temperature_label);
                highTempLabel.setTextColor(textColor);

                double high = temperatureForecast != null && temperatureForecast.getTempMax() != null ? temperatureForecast.getTempMax() : 0;
                TextView highTemp = itemView.findViewById(R.id.currently_high_temperature);
                // Same truncation as the current temperature, so a 25.9 high shows 25.
                highTemp.setText(context.getString(R.string.currently_temperature_f, (int)high));
                highTemp.setTextColor(textColor);

                TextView lowTempLabel = itemView.findViewById(R.id.currently_low_temperature_label);
                lowTempLabel.setTextColor(textColor);

                double low = temperatureForecast != null && temperatureForecast.getTempMin() != null ? temperatureForecast.getTempMin() : 0;
                TextView lowTemp = itemView.findViewById(R.id.currently_low_temperature);
                lowTemp.setText(context.getString(R.string.currently_temperature_f, (int)low));
                lowTemp.setTextColor(textColor);

                TextView humidityLabel = itemView.findViewById(R.id.currently_relative_humidity_label);
                humidityLabel.setTextColor(textColor);

                TextView relHumidity = itemView.findViewById(R.id.currently_relative_humidity);
                // A missing humidity shows as 0; intValue drops the fraction.
                relHumidity.setText(context.getString(R.string.currently_humidity, humidity != null ? humidity.intValue() : 0));
                relHumidity.setTextColor(textColor);
            } else {
                // no current weather: offer refresh
                forecastContent.setVisibility(View.GONE);
                refreshForecastButton.setVisibility(View.VISIBLE);
                // Without current conditions, the forecast area is replaced by a button that asks
                // the listener to refresh.
                refreshForecastButton.setOnClickListener(v -> onForecastRefreshClick(listener, v));
            }
        } else {
            // weather disabled: show the show-forecast button
            forecastContent.setVisibility(View.GONE);
            refreshForecastButton.setVisibility(View.GONE);
            showForecastButton.setVisibility(View.VISIBLE);
            // With weather off, the only action offered is the listener's showForecast.
            showForecastButton.setOnClickListener(v -> onShowForecastClick(listener, v));
            itemView.setOnClickListener(null);
        }

        // apply the text color to title, divider and refresh button
        TextView title = itemView.findViewById(R.id.title_text);
        // Applied after the branches, so the title, divider and refresh button take the color in
        // every state.
        title.setTextColor(textColor);
        View div = itemView.findViewById(R.id.currently_divider);
        div.setBackgroundColor(textColor);

        // Builds a one-color tint list, so the icon uses the same color in every state it can
        // show.
        refreshButton.setImageTintList(ColorStateList.valueOf(textColor));

    }

    /**
     * Reports the "weather" feature to the listener before the details screen is started from the
     * holder's context.
     */
    private void onWeatherClick(FeedActionListener listener, View v) {
        listener.openFeature("weather");
        context.startActivity(new Intent(context, WeatherDetailsActivity.class));
    }

    /**
     * The header refresh button and the empty-state refresh button both lead to the same listener
     * refresh.
     */
    private static void onRefreshClick(FeedActionListener listener, View v) {
        listener.refresh();
    }

    private static void onForecastRefreshClick(FeedActionListener listener, View v) {
        listener.refresh();
    }

    private static void onShowForecastClick(FeedActionListener listener, View v) {
        listener.showForecast();
    }

}
