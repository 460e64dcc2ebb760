/*
 * Shows one day of a weather forecast as a vertical tile that inflates its own layout and adds 8dp
 * spacing above, below and between its children. setForecast fills in the weekday label, date,
 * condition icon and a min/max temperature line from an OpenWeatherMap ForecastData. Any part
 * whose data is missing is left as it was, apart from the day label, which is hidden.
 */
package com.belmerix.launcher3.custom.feed.weather;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.launcher3.Utilities;
import com.belmerix.launcher3.theme.valentine.R;
import com.belmerix.launcher3.util.DateUtils;
import com.belmerix.launcher3.weather.WeatherIconHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.aksingh.owmjapis.model.param.ForecastData;
import net.aksingh.owmjapis.model.param.Temp;
import net.aksingh.owmjapis.model.param.Weather;

public class DailyWeatherView extends LinearLayout {
    private final TextView dayView;
    private final TextView dateView;
    private final ImageView iconView;
    private final TextView tempsView;
    /**
     * Short weekday name in the default locale, for example "Mon", which setForecast upper-cases
     * to "MON".
     */
    private final DateFormat dayFormat = new SimpleDateFormat("EEE", Locale.getDefault());
    /**
     * Month without a leading zero and a two-digit day, for example 3/07.
     */
    private final DateFormat dateFormat = new SimpleDateFormat("M/dd", Locale.getDefault());

    public DailyWeatherView(Context context) {
        this(context, null);
    }

    public DailyWeatherView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DailyWeatherView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int padding = Utilities.pxFromDp(8, metrics);
        setPadding(0, padding, 0, padding);
        setOrientation(VERTICAL);
        setShowDividers(SHOW_DIVIDER_MIDDLE);
        setDividerDrawable(ContextCompat.getDrawable(context, R.drawable.space_8));
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Inflates the layout into this view, so the child views exist before the findViewById
        // calls below.
        inflate(context, R.layout.daily_weather_view, this);

        dayView = findViewById(R.id.daily_day);
        dateView = findViewById(R.id.daily_date);
        iconView = findViewById(R.id.daily_icon);
        tempsView = findViewById(R.id.daily_temps);
    }

    public void setForecast(ForecastData forecast) {
        Date date = forecast.getDateTime();
        if (date != null) {
            // A date on the current day shows the "today" string instead of a weekday name.
            if (DateUtils.isSameDay(date.getTime())) {
                dayView.setText(R.string.today);
            } else {
                dayView.setText(dayFormat.format(date).toUpperCase());
            }
            dayView.setVisibility(VISIBLE);
            dateView.setText(dateFormat.format(date));
        } else {
            // INVISIBLE keeps the label's space, so tiles stay aligned; the date text is not
            // cleared.
            dayView.setVisibility(INVISIBLE);
        }

        List<Weather> list = forecast.getWeatherList();
        // Only the first weather entry is used; a missing or empty list leaves the previous icon.
        if (list != null && list.size() > 0) {
            Weather weather = list.get(0);
            // A missing condition id becomes 0 and a missing icon code becomes an empty string
            // before the icon helper picks a resource.
            int iconCode = weather != null && weather.getConditionId() != null ? weather.getConditionId() : 0;

            String iconName = weather != null && !TextUtils.isEmpty(weather.getIconCode()) ? weather.getIconCode() : "";
            iconView.setImageResource(WeatherIconHelper.getWeatherIconResId(iconCode, iconName));
        }

        Temp temperature = forecast.getTempData();
        Double tempMin = null;
        Double tempMax = null;

        if (temperature != null) {
            tempMin = temperature.getTempMin();
        }
        if (temperature != null) {
            tempMax = temperature.getTempMax();
        }

        // Both bounds are needed, or the text stays as it was. intValue cuts off the fraction, so
        // a min of 12.8 and a max of 21.3 shows "12° | 21°".
        if (tempMin != null && tempMax != null) {
            tempsView.setText(String.format(Locale.getDefault(), "%d° | %d°", tempMin.intValue(), tempMax.intValue()));
        }
    }
}
