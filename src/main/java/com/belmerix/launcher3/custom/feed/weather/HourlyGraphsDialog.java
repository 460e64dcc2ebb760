/*
 * Shows a dialog with two line charts, temperature and precipitation, built from the first nine
 * hours of an hourly forecast, plus a banner ad. newInstance stores the response in a field before
 * the fragment is shown. onCreate dismisses when that field is null. onCreateDialog inflates the
 * layout, fills each chart through its setup method, and wraps the view in an AlertDialog with an
 * OK button. Both setup methods use createLineData for value text styling and styleXAxis for the
 * hour axis, whose labels come from the shared hourFormat. The response is held only in a field
 * and not in the arguments bundle, so a fragment recreated by the system starts with null data and
 * is dismissed.
 */
package com.belmerix.launcher3.custom.feed.weather;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.mopub.mobileads.MoPubView;
import com.belmerix.launcher3.api.weather.model.OpenWeatherMapResponse;
import com.belmerix.launcher3.theme.valentine.R;
import com.belmerix.launcher3.util.FontLoader;
import com.belmerix.launcher3.util.FontStyle;
import com.belmerix.launcher3.util.RoundingUtils;
import com.belmerix.utilities.ads.AdHelperMoPub;
import com.belmerix.utilities.analytics.AnalyticsTracker;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.aksingh.owmjapis.model.HourlyWeatherForecast;
import net.aksingh.owmjapis.model.param.Main;
import net.aksingh.owmjapis.model.param.Rain;
import net.aksingh.owmjapis.model.param.WeatherData;

public class HourlyGraphsDialog extends DialogFragment {

    /**
     * Set only by newInstance through setWeatherData. It is read in onCreate to decide whether to
     * dismiss, and in onCreateDialog to get the hourly forecast.
     */
    private OpenWeatherMapResponse weatherData;

    /**
     * X values are epoch milliseconds, so this renders each axis label as an hour with its AM/PM
     * marker, such as "3 PM", in the default locale.
     */
    private final DateFormat hourFormat = new SimpleDateFormat("h a", Locale.getDefault());

    public static HourlyGraphsDialog newInstance(OpenWeatherMapResponse openWeatherMapResponse) {
        HourlyGraphsDialog fragment = new HourlyGraphsDialog();
        // The response must be set here, before the fragment is shown, because onCreate checks it
        // right away.
        fragment.setWeatherData(openWeatherMapResponse);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a response there is nothing to chart. onCreateDialog still guards against null
        // and passes a null forecast, so both setup methods leave their charts unset.
        if (weatherData == null) {
            timber.log.Timber.d("onCreate: no open weather map response provided");
            dismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        HourlyWeatherForecast hourlyForecast = weatherData != null ? weatherData.getHourlyForecast() : null;

        // Inflated with no parent, because the AlertDialog becomes the view's container through
        // setView.
        View contentView = View.inflate(getActivity(), R.layout.dialog_hourly_graphs, null);

        LineChart temperatureChart = contentView.findViewById(R.id.temperature_line_chart);
        setupTemperatureChart(temperatureChart, hourlyForecast);

        LineChart precipitationChart = contentView.findViewById(R.id.precipitation_line_chart);
        setupPrecipitationChart(precipitationChart, hourlyForecast);

        // The layout may have no ad view, so the banner is set up only when one is found, tagged
        // with this dialog's placement name and the fragment's lifecycle.
        MoPubView bannerView = contentView.findViewById(R.id.ad_view);
        if (bannerView != null) {
            timber.log.Timber.d("onCreateDialog: loading ad view");
            AnalyticsTracker analyticsTracker = AnalyticsTracker.getInstance(getActivity());
            AdHelperMoPub helper = new AdHelperMoPub(bannerView, analyticsTracker, "weather_details_dialog", getLifecycle());
            helper.loadAd();
        }

        // The dialog closes through the OK button, the back key, or a touch outside it.
        AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.HourlyWeatherDialogStyle)
                .setTitle("24 Hour Forecast")
                .setView(contentView)
                .setPositiveButton(android.R.string.ok, (DialogInterface di, int which) -> HourlyGraphsDialog.dismissDialog(di, which))
                .create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Target of the OK button's listener; it closes the dialog through the interface the button
     * passes in.
     */
    private static void dismissDialog(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

    /**
     * Each entry's x is the hour's time in epoch milliseconds and its y is the temperature. The
     * entry's data holds the list index i, which the value formatter reads back. Hours with no
     * time are dropped, and a missing temperature becomes 0. When the forecast or its list is
     * null, the chart gets no data.
     */
    private void setupTemperatureChart(LineChart chart, HourlyWeatherForecast forecast) {
        if (forecast != null) {
            List<WeatherData> hourlyList = forecast.getDataList();
            if (hourlyList != null) {
                List<Entry> entries = new ArrayList<>(hourlyList.size());
                // Caps the chart at nine hours, indexes 0 to 8, or fewer when the list is shorter.
                for (int i = 0; i < 9 && i < hourlyList.size(); i++) {
                    WeatherData forecastHour = hourlyList.get(i);
                    if (forecastHour != null) {
                        long timestamp = forecastHour.getDateTime() != null ? forecastHour.getDateTime().getTime() : 0;
                        Main temps = forecastHour.getMainData();
                        // The fallback to 0.0 means temp is never null here, so only the timestamp
                        // test below can drop an hour.
                        Double temp = temps != null && temps.getTemp() != null ? temps.getTemp() : 0.0d;
                        if (timestamp > 0 && temp != null) {
                            entries.add(new Entry(timestamp, temp.floatValue(), i));
                        }
                    }
                }

                LineDataSet dataSet = new LineDataSet(entries, "Temp");
                dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
                dataSet.setDrawFilled(true);
                dataSet.setDrawCircles(false);
                dataSet.setColor(ContextCompat.getColor(getActivity(), R.color.chartLineTemp));
                dataSet.setFillColor(ContextCompat.getColor(getActivity(), R.color.chartFillTemp));
                int textColor = ContextCompat.getColor(getActivity(), R.color.chartTextTemp);

                // Label every other interior point, skipping the first and last entries
                LineData data = createLineData(dataSet, textColor,
                        (float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) -> {
                            // This is the hour's original list index, not its position in entries.
                            // With all nine hours present, entries.size() is 9, so only indexes 1,
                            // 3, 5 and 7 get a label, and index 8 is excluded as the last one.
                            int index = (int) entry.getData();
                            if (index >= 1 && index < entries.size() - 1 && index % 2 == 1) {
                                return String.format(Locale.getDefault(), "%d", (int) value);
                            }
                            return "";
                        });
                chart.setData(data);

                // The chart is display only; it does not respond to taps or drags.
                chart.setTouchEnabled(false);

                // The left axis is drawn with no line, grid, labels or zero line, so only the
                // curve and its value labels show.
                chart.getAxisLeft().setDrawAxisLine(false);
                chart.getAxisLeft().setDrawGridLines(false);
                chart.getAxisLeft().setDrawLabels(false);
                chart.getAxisLeft().setDrawZeroLine(false);

                chart.getAxisRight().setEnabled(false);

                chart.getDescription().setEnabled(false);

                chart.getLegend().setEnabled(false);

                chart.getRenderer().setValueOffsetY(-20);

                XAxis xAxis = chart.getXAxis();
                // Shares the hour-label styling with the precipitation chart and passes only the
                // text color resource.
                styleXAxis(xAxis, R.color.chartTextXAxisTemp);
            }
        }
    }

    /**
     * Builds entries the same way as the temperature chart, with y as the three-hour rain volume
     * and 0 when it is absent. It then picks a decimal precision from the largest value and uses
     * it for left-axis labels, not for point labels.
     */
    private void setupPrecipitationChart(LineChart chart, HourlyWeatherForecast forecast) {
        if (forecast != null) {
            List<WeatherData> hourlyList = forecast.getDataList();
            if (hourlyList != null) {
                List<Entry> entries = new ArrayList<>(hourlyList.size());
                for (int i = 0; i < 9 && i < hourlyList.size(); i++) {
                    WeatherData forecastHour = hourlyList.get(i);
                    if (forecastHour != null) {
                        long timestamp = forecastHour.getDateTime() != null ? forecastHour.getDateTime().getTime() : 0;
                        Rain rain = null; // the served WeatherData (OWM JAPIs 2.5.3.0) carries no rain volume
                        Double rainPerHour = rain != null && rain.getPrecipVol3h() != null ? rain.getPrecipVol3h() : 0.0d;
                        if (timestamp > 0 && rainPerHour != null) {
                            entries.add(new Entry(timestamp, rainPerHour.floatValue(), i));
                        }
                    }
                }

                // The precision follows the peak value. For example, a max of 0.05 gives two
                // decimals ("0.00") and a max of 0.5 gives one ("0.0"). An empty list makes
                // maxValue return 0, which selects three decimals.
                int precision = 0;
                double max = maxValue(entries);
                DecimalFormat format;
                if (max <= 0.01) {
                    precision = 3;
                    format = new DecimalFormat("0.000");
                } else if (max <= 0.1) {
                    precision = 2;
                    format = new DecimalFormat("0.00");
                } else {
                    precision = 1;
                    format = new DecimalFormat("0.0");
                }

                LineDataSet dataSet = new LineDataSet(entries, "Precip");
                dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
                dataSet.setDrawFilled(true);
                dataSet.setDrawCircles(false);
                dataSet.setColor(ContextCompat.getColor(getActivity(), R.color.chartLinePrecip));
                dataSet.setFillColor(ContextCompat.getColor(getActivity(), R.color.chartFillPrecip));
                int textColor = ContextCompat.getColor(getActivity(), R.color.chartTextPrecip);

                // Point labels are blank on this chart; the left axis carries the amounts.
                LineData data = createLineData(dataSet, textColor,
                        (float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) -> {
                            return "";
                        });
                chart.setData(data);

                chart.setTouchEnabled(false);

                // Adds 16 to the left offset to make room for the left-axis labels enabled below.
                chart.setExtraLeftOffset(16);

                // Pins the axis floor at zero, so the filled area rises from a zero baseline.
                chart.getAxisLeft().resetAxisMinimum();
                chart.getAxisLeft().setAxisMinimum(0.0f);
                chart.getAxisLeft().setDrawAxisLine(false);
                chart.getAxisLeft().setAxisLineColor(textColor);
                chart.getAxisLeft().setDrawGridLines(false);
                chart.getAxisLeft().setGridColor(textColor);
                chart.getAxisLeft().setDrawZeroLine(false);
                chart.getAxisLeft().setZeroLineColor(textColor);
                chart.getAxisLeft().setDrawLabels(true);
                chart.getAxisLeft().setTextColor(textColor);
                chart.getAxisLeft().setTypeface(FontLoader.getInstance(getActivity()).getTypeface(FontStyle.CUSTOM_SEMIBOLD));

                // Copies into variables that are never reassigned, because precision and format
                // are assigned in branches and a lambda can capture only effectively final locals.
                int finalPrecision = precision;
                DecimalFormat finalFormat = format;
                chart.getAxisLeft().setValueFormatter((float value, AxisBase axis) ->
                        precipitationLabel(finalPrecision, finalFormat, value, axis));

                chart.getAxisRight().setEnabled(false);

                chart.getDescription().setEnabled(false);

                chart.getLegend().setEnabled(false);

                chart.getRenderer().setValueOffsetY(-20);

                XAxis xAxis = chart.getXAxis();
                styleXAxis(xAxis, R.color.chartTextXAxisPrecip);
            }
        }
    }

    // The first axis entry shows the unit; later entries are shown only when they differ
    // from the previous entry at the chosen precision.
    private static String precipitationLabel(int precision, DecimalFormat format, float value, AxisBase axis) {
        // The formatter is called with the axis entry values, so each label is matched by exact
        // equality against mEntries. For example, with one decimal and entries 0, 0.5 and 1.0, the
        // labels are "mm", "0.5" and "1.0". A value that matches no entry gets an empty label.
        if (value == axis.mEntries[0]) {
            return "mm";
        }
        for (int i = 1; i < axis.mEntryCount; i++) {
            if (value == axis.mEntries[i]) {
                // Skips a label that would repeat its neighbor once rounded. At one decimal, 0.52
                // after 0.5 rounds to the same 0.5 and is left blank.
                if (RoundingUtils.round(value, precision) > RoundingUtils.round(axis.mEntries[i - 1], precision)) {
                    return format.format(value);
                }
            }
        }
        return "";
    }

    /**
     * The running max starts at 0, so negative values never lower it and an empty list returns 0.
     */
    private float maxValue(List<Entry> entries) {
        float max = 0;
        for (Entry entry : entries) {
            max = Math.max(entry.getY(), max);
        }
        return max;
    }

    @NonNull
    private LineData createLineData(LineDataSet dataSet, int textColor, IValueFormatter valueFormatter) {
        LineData data = new LineData(dataSet);
        data.setValueFormatter(valueFormatter);
        data.setValueTextColor(textColor);
        data.setValueTextSize(10.0f);
        data.setValueTypeface(FontLoader.getInstance(getActivity()).getTypeface(FontStyle.CUSTOM_SEMIBOLD));
        return data;
    }

    /**
     * The true flag on setLabelCount forces exactly five evenly spaced labels, centered between
     * their positions, along the bottom edge.
     */
    private void styleXAxis(XAxis xAxis, @ColorRes int axisTextColorResId) {
        xAxis.setCenterAxisLabels(true);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        xAxis.setLabelCount(5, true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(ContextCompat.getColor(getActivity(), axisTextColorResId));
        xAxis.setTextSize(12.0f);
        xAxis.setTypeface(FontLoader.getInstance(getActivity()).getTypeface(FontStyle.CUSTOM_SEMIBOLD));
        xAxis.setValueFormatter((float hour, AxisBase axis) -> formatHour(hour, axis));
    }

    private String formatHour(float hour, AxisBase axisBase) {
        // DateFormat.format accepts a Number and treats it as milliseconds since the epoch, which
        // is how the float x value becomes an hour label.
        return hourFormat.format(hour);
    }

    private void setWeatherData(OpenWeatherMapResponse response) {
        // Called only from newInstance; nothing else changes the response after creation.
        weatherData = response;
    }

}
