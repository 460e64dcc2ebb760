/*
 * Shows one hour of a weather forecast as a vertical cell that inflates its own layout and adds
 * 8dp spacing above, below and between its children. setForecast fills in the hour label,
 * condition icon and temperature from an OpenWeatherMap WeatherData. A null forecast leaves the
 * whole cell as it was.
 */
package com.belmerix.launcher3.custom.feed.weather;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.launcher3.Utilities;
import com.belmerix.launcher3.theme.valentine.R;
import com.belmerix.launcher3.weather.WeatherIconHelper;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import net.aksingh.owmjapis.model.param.Main;
import net.aksingh.owmjapis.model.param.Weather;
import net.aksingh.owmjapis.model.param.WeatherData;

public class HourlyWeatherView extends LinearLayout {
    private final TextView timeView;
    private final ImageView iconView;
    private final TextView tempView;
    /**
     * Hour and AM/PM marker in the default locale, for example "3 PM".
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("h aa", Locale.getDefault());

    public HourlyWeatherView(Context context) {
        this(context, null);
    }

    public HourlyWeatherView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HourlyWeatherView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int padding = Utilities.pxFromDp(8, metrics);
        setPadding(0, padding, 0, padding);
        setOrientation(VERTICAL);
        setShowDividers(SHOW_DIVIDER_MIDDLE);
        setDividerDrawable(ContextCompat.getDrawable(context, R.drawable.space_8));
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        inflate(context, R.layout.hourly_weather_view, this);

        timeView = findViewById(R.id.hourly_time);
        iconView = findViewById(R.id.hourly_icon);
        tempView = findViewById(R.id.hourly_temp);
    }

    public void setForecast(WeatherData forecast) {
        if (forecast != null) {
            timeView.setText(timeFormat.format(forecast.getDateTime()));
            List<Weather> list = forecast.getWeatherList();
            if (list != null && list.size() > 0) {
                Weather weather = list.get(0);
                int iconCode = weather != null && weather.getConditionId() != null ? weather.getConditionId() : 0;
                // The icon code is passed on as is, even when it is null.
                String iconName = weather != null ? weather.getIconCode() : null;
                iconView.setImageResource(WeatherIconHelper.getWeatherIconResId(iconCode, iconName));
            }

            Main temperature = forecast.getMainData();
            Double temp = temperature != null ? temperature.getTemp() : null;
            // The fraction is cut off, so 18.9 shows "18°"; a missing temperature clears the text
            // to an empty string.
            tempView.setText(String.valueOf(temp != null ? temp.intValue() + "°" : ""));
        }
    }
}
