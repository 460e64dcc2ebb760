/*
 * Shows the device location's current conditions, a five-day strip and an eight-hour strip, and
 * opens the hourly chart dialog when the hourly strip is tapped. onCreate binds the views and
 * hides the content behind a progress bar. Each onStart runs loadCurrentLocation, which requests
 * fine location permission if it is missing and retries from the permission callback, then gets
 * the last known location and passes it to loadWeather. loadWeather starts a reverse-geocode for
 * the toolbar title and an imperial-unit weather request; both go into disposables, which onStop
 * clears. A delivered response is stored in weatherData and drawn by updateView, which reveals the
 * content; location or weather failures show a toast and finish the activity.
 */
package com.belmerix.launcher3.custom.feed.weather;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.mopub.mobileads.MoPubView;
import com.belmerix.launcher3.api.weather.WeatherRepository;
import com.belmerix.launcher3.api.weather.model.OpenWeatherMapResponse;
import com.belmerix.launcher3.theme.valentine.R;
import com.belmerix.utilities.ads.AdHelperMoPub;
import com.belmerix.utilities.analytics.AnalyticsTracker;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.aksingh.owmjapis.core.OWM;
import net.aksingh.owmjapis.model.CurrentWeather;
import net.aksingh.owmjapis.model.DailyWeatherForecast;
import net.aksingh.owmjapis.model.HourlyWeatherForecast;
import net.aksingh.owmjapis.model.param.Cloud;
import net.aksingh.owmjapis.model.param.ForecastData;
import net.aksingh.owmjapis.model.param.Main;
import net.aksingh.owmjapis.model.param.Temp;
import net.aksingh.owmjapis.model.param.Weather;
import net.aksingh.owmjapis.model.param.WeatherData;
import net.aksingh.owmjapis.model.param.Wind;

public class WeatherDetailsActivity extends AppCompatActivity {

    /**
     * Matched in onRequestPermissionsResult to recognize the answer to the location request.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1001;
    /**
     * Converts hectopascals to inches of mercury. For example, 1013 hPa × 0.02953 = 29.91 inHg.
     */
    private static final double INCHES_OF_MERCURY_PER_HPA = 0.02953;
    private Toolbar toolbar;
    private View weatherContent;
    private ProgressBar progressBar;
    private TextView dateView;
    private TextView dayView;
    private TextView timeView;
    private TextView amPmView;
    private TextView temperatureView;
    private TextView highTemperatureView;
    private TextView lowTemperatureView;
    private TextView humidityView;
    private TextView summaryView;
    private TextView pressureView;
    private TextView cloudCoverView;
    private TextView windSpeedView;
    private ImageView windBearingView;
    /**
     * Filled from five view ids in order, so index i shows forecast day i.
     */
    private DailyWeatherView[] dailyViews;
    /**
     * Filled from eight view ids in order, so index i shows forecast hour i.
     */
    private HourlyWeatherView[] hourlyViews;
    private FusedLocationProviderClient locationClient;
    /**
     * The header date and time are split across four views, one format each, all applied to the
     * current-weather timestamp.
     */
    private final SimpleDateFormat monthDayFormat = new SimpleDateFormat("MMMM dd", Locale.getDefault());
    private final SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEEE", Locale.getDefault());
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm", Locale.getDefault());
    private final SimpleDateFormat amPmFormat = new SimpleDateFormat("aa", Locale.getDefault());
    /**
     * Subscriptions from loadWeather are added here and cleared in onStop, so no weather callback
     * reaches the views after the activity stops, while the next onStart can add new ones.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The latest response. updateView draws it, and showHourlyGraphs passes it to the dialog.
     */
    private OpenWeatherMapResponse weatherData;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so that view inflation in this activity goes through ViewPump.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        locationClient = new FusedLocationProviderClient(this);
        setContentView(R.layout.activity_weather_details);
        toolbar = findViewById(com.mopub.mobileads.facebook.R.id.toolbar);
        // With the toolbar as the action bar and up navigation enabled, the home item reaches
        // onOptionsItemSelected.
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }

        weatherContent = findViewById(R.id.weather_details_content);
        // Kept invisible, behind the progress bar, until updateView has filled it.
        weatherContent.setVisibility(View.INVISIBLE);

        progressBar = findViewById(R.id.progress);
        progressBar.setVisibility(View.VISIBLE);

        dateView = findViewById(R.id.date_1);
        dayView = findViewById(R.id.date_2);
        timeView = findViewById(R.id.time_1);
        amPmView = findViewById(R.id.time_2);
        temperatureView = findViewById(R.id.currently_temperature);
        highTemperatureView = findViewById(R.id.currently_high_temperature);
        lowTemperatureView = findViewById(R.id.currently_low_temperature);
        humidityView = findViewById(R.id.currently_humidity);
        summaryView = findViewById(R.id.currently_summary);
        pressureView = findViewById(R.id.currently_pressure);
        cloudCoverView = findViewById(R.id.currently_cloud_cover);
        windSpeedView = findViewById(R.id.currently_wind_speed);
        windBearingView = findViewById(R.id.currently_wind_bearing);

        final int[] dayIds = new int[]{R.id.daily_0, R.id.daily_1, R.id.daily_2, R.id.daily_3, R.id.daily_4};
        dailyViews = new DailyWeatherView[dayIds.length];
        for (int i = 0; i < dayIds.length; i++) {
            dailyViews[i] = WeatherDetailsActivity.this.findViewById(dayIds[i]);
        }

        final int[] hourIds = new int[]{R.id.hourly_0, R.id.hourly_1, R.id.hourly_2, R.id.hourly_3,
                R.id.hourly_4, R.id.hourly_5, R.id.hourly_6, R.id.hourly_7};
        hourlyViews = new HourlyWeatherView[hourIds.length];
        for (int i = 0; i < hourIds.length; i++) {
            hourlyViews[i] = WeatherDetailsActivity.this.findViewById(hourIds[i]);
        }

        // Tapping the hourly strip opens the chart dialog. Before a response arrives, weatherData
        // is null and the dialog dismisses itself in onCreate.
        findViewById(R.id.hourly_container).setOnClickListener(v -> showHourlyGraphs(v));

        MoPubView bannerView = findViewById(R.id.ad_view);
        // The banner is set up only when the layout has an ad view, tagged with this screen's
        // placement name and the activity lifecycle.
        if (bannerView != null) {
            AnalyticsTracker analyticsTracker = AnalyticsTracker.getInstance(this);
            AdHelperMoPub helper = new AdHelperMoPub(bannerView, analyticsTracker, "weather_details", getLifecycle());
            helper.loadAd();
        }
    }

    private void showHourlyGraphs(View view) {
        // Creates a new dialog on each tap from whatever response is current.
        HourlyGraphsDialog.newInstance(weatherData).show(getSupportFragmentManager(), "hourly_graphs");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning to the screen fetches a fresh location and forecast,
        // matching the clear in onStop.
        loadCurrentLocation();
    }

    @Override
    protected void onStop() {
        super.onStop();
        disposables.clear();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case LOCATION_PERMISSION_REQUEST_CODE:
                // Only the first result is checked because exactly one permission was requested.
                // An empty result array, as when the request is interrupted, leads to neither a
                // retry nor a finish.
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        loadCurrentLocation();
                    } else {
                        timber.log.Timber.d("onRequestPermissionsResult: location permission denied");
                        Toast.makeText(WeatherDetailsActivity.this, R.string.toast_permission_required, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow behaves the same as the back key.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void loadCurrentLocation() {
        // Without the permission, this returns after the request. onRequestPermissionsResult calls
        // back in on a grant and finishes the activity on a denial.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    LOCATION_PERMISSION_REQUEST_CODE);
            return;
        }
        // Success hands the location to loadWeather. Failure, or success without a known location,
        // shows a toast and finishes, because the screen has nothing to show without a location.
        locationClient.getLastLocation()
                .addOnSuccessListener((Location location) -> {
                    if (location != null) {
                        WeatherDetailsActivity.this.loadWeather(location);
                    } else {
                        WeatherDetailsActivity.this.showLocationError(new IllegalStateException("no last known location"));
                    }
                })
                .addOnFailureListener((@NonNull Exception e) -> WeatherDetailsActivity.this.showLocationError(e));
    }

    private void loadWeather(Location location) {
        // Read into locals so the geocoding task and the weather request share the same
        // coordinates.
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();

        // The title is a nicety. Geocoding failures are only logged and the weather request still
        // goes out. The toolbar reads "City, State", or just "City" when no admin area is known,
        // and is left alone when there is no locality. The lookup may go to the network, so it
        // runs on an I/O thread and only the title is set on the main thread.
        if (Geocoder.isPresent()) {
            disposables.add(Schedulers.io().scheduleDirect(() -> {
                try {
                    Geocoder geocoder = new Geocoder(this);
                    // Asks for at most one address; only its locality and admin area are used.
                    List<Address> results = geocoder.getFromLocation(latitude, longitude, 1);
                    if (results != null && results.size() > 0) {
                        Address address = results.get(0);
                        String city = address.getLocality();
                        String state = address.getAdminArea();
                        if (!TextUtils.isEmpty(city)) {
                            String title = city + (!TextUtils.isEmpty(state) ? ", " + state : "");
                            // The title is built on the I/O thread, but setting it touches a view,
                            // so that step is posted to the main thread.
                            runOnUiThread(() -> toolbar.setTitle(title));
                        }
                    }
                } catch (IOException e) {
                    // Only IOException is caught here.
                    timber.log.Timber.e("loadCurrentConditions: error getting address for location, " + e.getMessage());
                }
            }));
        }

        // Imperial units are requested, which is why the labels below say mph and °. Pressure
        // always comes in hPa and is converted to inches where it is shown.
        disposables.add(

                WeatherRepository.getWeatherResponse(latitude, longitude, OWM.Unit.IMPERIAL)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .onErrorReturnItem(new OpenWeatherMapResponse())
                        .subscribe((OpenWeatherMapResponse weatherResponse) -> WeatherDetailsActivity.this.setWeatherData(weatherResponse),
                                (Throwable throwable) -> WeatherDetailsActivity.this.showWeatherError(throwable))

        );
    }

    /**
     * Declares throws Exception to fit the RxJava Consumer that delivers the response. Storing the
     * response first lets the dialog opened later see the same data that updateView draws.
     */
    private void setWeatherData(OpenWeatherMapResponse response) throws Exception {
        weatherData = response;
        updateView();
    }

    /**
     * Also fits the Consumer signature, as the subscription's error callback. The screen closes
     * instead of showing partial data.
     */
    private void showWeatherError(Throwable throwable) throws Exception {
        timber.log.Timber.e("accept: error loading current conditions, %s", throwable.getMessage());
        Toast.makeText(WeatherDetailsActivity.this, "Weather forecast currently unavailable", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Called for both a failed location lookup and a success with no last known location.
     */
    private void showLocationError(@NonNull Exception e) {
        timber.log.Timber.e("onFailure: error getting last known location, %s", e.getMessage());
        Toast.makeText(WeatherDetailsActivity.this, "Location currently unavailable", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Fills the header from the current weather's timestamp, temperature, pressure, clouds and
     * wind. Today's summary, high, low and humidity come from the first daily entry, and the two
     * strips from the forecast lists. Each missing value becomes an empty string. The content is
     * revealed at the end; a null response shows a toast and finishes.
     */
    private void updateView() {
        if (weatherData != null) {
            Date dtCurrent = null;
            CurrentWeather cwr = weatherData.getCurrentWeather();
            if (cwr != null) {
                dtCurrent = cwr.getDateTime();
            }
            dateView.setText(monthDayFormat.format(dtCurrent));
            dayView.setText(weekdayFormat.format(dtCurrent));
            timeView.setText(timeFormat.format(dtCurrent));
            amPmView.setText(amPmFormat.format(dtCurrent));

            Main cwre = null;
            Double temperature = null;
            Double pressure = null;
            if (cwr != null) {
                cwre = cwr.getMainData();
                if (cwre != null) {
                    temperature = cwre.getTemp();
                }
            }
            // Pressure comes from the same main block as the temperature and stays null when there
            // is no current weather.
            if (cwre != null) {
                pressure = cwre.getPressure();
            }
            // intValue truncates, so 72.9 is shown as "72"; a missing temperature leaves the view
            // empty.
            temperatureView.setText(String.valueOf(temperature != null ? temperature.intValue() : ""));
            // Converts hPa to inches with two decimals and a trailing inch mark. For example, 1013
            // hPa reads as Pressure 29.91".
            pressureView.setText(String.valueOf(pressure != null ? "Pressure " + String.format(Locale.getDefault(), "%.2f", pressure * INCHES_OF_MERCURY_PER_HPA) + "\"" : ""));

            Cloud clouds = cwr != null ? cwr.getCloudData() : null;
            Double cloudiness = clouds != null ? clouds.getCloud() : null;
            // Cloud cover is truncated to a whole percent, for example 47.8 is shown as "Cloud
            // Cover 47%".
            cloudCoverView.setText(String.valueOf(cloudiness != null ? "Cloud Cover " + cloudiness.intValue() + "%" : ""));

            Wind wind = cwr != null ? cwr.getWindData() : null;
            Double windSpeed = wind != null ? wind.getSpeed() : null;
            Double windBearing = wind != null ? wind.getDegree() : null;
            // The "Wind " prefix is always set, even when no speed is known.
            windSpeedView.setText("Wind " + String.valueOf(windSpeed != null ? windSpeed.intValue() + " mph" : ""));
            // Rotates the bearing icon by the wind direction in degrees, and resets it to 0 when
            // the direction is absent.
            windBearingView.setRotation(windBearing != null ? windBearing.floatValue() : 0.0f);

            DailyWeatherForecast dailyForecast = weatherData.getDailyForecast();
            List<ForecastData> dailyList = dailyForecast != null ? dailyForecast.getDataList() : null;
            // The first daily entry is treated as today. Humidity is read from current conditions
            // but is only set inside this block, so it stays unset when there is no daily list.
            if (dailyList != null && dailyList.size() > 0) {

                ForecastData today = dailyList.get(0);

                List<Weather> summaries = today.getWeatherList();
                String summary = summaries != null ? summaries.get(0).getDescription() : null;
                summaryView.setText(summary != null ? summary : "");

                Temp temps = today.getTempData();
                Double highTemp = temps != null ? temps.getTempMax() : null;
                highTemperatureView.setText("H: " + String.valueOf(highTemp != null ? highTemp.intValue() + "°" : ""));

                Double lowTemp = temps != null ? temps.getTempMin() : null;
                lowTemperatureView.setText("L: " + String.valueOf(lowTemp != null ? lowTemp.intValue() + "°" : ""));

                Double humidity = cwre != null ? cwre.getHumidity() : null;
                humidityView.setText("RH: " + String.valueOf(humidity != null ? humidity.intValue() + "%" : ""));

                // Fills at most five day views; extra views keep their previous content when the
                // list is shorter.
                for (int i = 0; i < dailyViews.length && i < dailyList.size(); i++) {
                    DailyWeatherView view = dailyViews[i];
                    ForecastData day = dailyList.get(i);
                    view.setForecast(day);
                }
            }

            HourlyWeatherForecast hourlyForecast = weatherData.getHourlyForecast();
            List<WeatherData> hourlyList = hourlyForecast != null ? hourlyForecast.getDataList() : null;
            if (hourlyList != null && hourlyList.size() > 0) {
                // Fills at most eight hour views, with the same rule for a short list.
                for (int i = 0; i < hourlyViews.length && i < hourlyList.size(); i++) {
                    HourlyWeatherView view = hourlyViews[i];
                    WeatherData hour = hourlyList.get(i);
                    view.setForecast(hour);
                }
            }

            // Reached only after every view has been filled, so the content never shows
            // half-drawn.
            progressBar.setVisibility(View.GONE);
            weatherContent.setVisibility(View.VISIBLE);

        } else {
            // A null response cannot be drawn, so the screen closes with a toast.
            timber.log.Timber.d("updateView: invalid weather response");
            Toast.makeText(WeatherDetailsActivity.this, "Weather service currently unavailable", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

}
