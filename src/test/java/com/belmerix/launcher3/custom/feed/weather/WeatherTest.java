/*
 * Drives the feed's weather card and WeatherDetailsActivity under Robolectric, with location
 * permission granted, a GPS fix on the shadow LocationManager, and weather data from
 * StubApiServer. setUp runs before each test, so every test starts at the Washington coordinates
 * that ShadowPlacesGeocoder turns into a place name. The first test follows the card into the
 * details screen and then into its hourly graphs dialog. The second moves the fix while the
 * details screen is stopped, and the third removes the fix. The setLocation and text helpers serve
 * all three tests.
 */
package com.belmerix.launcher3.custom.feed.weather;

import static com.belmerix.launcher3.custom.FeedTestSupport.card;
import static com.belmerix.launcher3.custom.FeedTestSupport.openFeed;
import static com.belmerix.launcher3.custom.FeedTestSupport.setEnabled;
import static com.belmerix.launcher3.custom.FeedTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.belmerix.launcher3.HubLauncher;
import com.belmerix.launcher3.custom.feed.adapter.WeatherAdapterItem;
import com.belmerix.launcher3.theme.valentine.R;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.StubApiServer;

/**
 * The weather card and the screens it opens, for the device's location (Washington, where the stand-in server's
 * weather is 6.5 °C now, 2 to 9 °C today, asked for in Fahrenheit).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = ShadowPlacesGeocoder.class)
public class WeatherTest {

    @Before
    public void setUp() {
        // The server must be running before the card or the activity asks it for weather.
        StubApiServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // 38.9, -77.03 lies inside the 0.5 degree box that ShadowPlacesGeocoder answers for, so
        // the details title can resolve to Washington.
        setLocation(38.9, -77.03);
        setEnabled(WeatherAdapterItem.class, true);
    }

    @Test
    public void cardAndDetailsShowTheLocationsWeatherAndTheHourlyGraphsDrawNineHours() throws Exception {
        HubLauncher launcher = openFeed();
        // The card loads asynchronously, so the test polls until the current temperature appears;
        // the weather card is read from index 2 of this feed.
        waitFor(() -> text(card(launcher, 2), R.id.currently_temperature).equals("43°"));
        View weather = card(launcher, 2);
        // Using the class's stated figures, 9 °C is 48.2 °F, 2 °C is 35.6 °F and 6.5 °C is 43.7
        // °F, so the expected 48, 35 and 43 show the fraction dropped rather than rounded.
        assertEquals("48°F", text(weather, R.id.currently_high_temperature));
        assertEquals("35°F", text(weather, R.id.currently_low_temperature));
        assertEquals("60%", text(weather, R.id.currently_relative_humidity));

        weather.performClick();
        // The click only starts an intent, which Robolectric records; the test then builds the
        // details activity from that intent itself.
        Intent details = shadowOf(launcher).getNextStartedActivity();
        assertEquals(WeatherDetailsActivity.class.getName(), details.getComponent().getClassName());
        WeatherDetailsActivity activity = Robolectric.buildActivity(WeatherDetailsActivity.class, details).setup().get();
        waitFor(() -> activity.findViewById(R.id.weather_details_content).getVisibility() == View.VISIBLE);

        // The geocoder throws when called on the main thread, so the place title is looked up off
        // it and is polled for on its own.
        waitFor(() -> "Washington, District of Columbia".equals(((Toolbar) activity.findViewById(R.id.toolbar)).getTitle()));
        assertEquals("43", text(activity, R.id.currently_temperature));
        assertEquals("Pressure 30.06\"", text(activity, R.id.currently_pressure));
        assertEquals("H: 48°", text(activity, R.id.currently_high_temperature));
        assertEquals("L: 35°", text(activity, R.id.currently_low_temperature));
        assertEquals("few clouds", text(activity, R.id.currently_summary));
        assertEquals("35° | 48°", text(activity.findViewById(R.id.daily_0), R.id.daily_temps));
        // The fifth day's date and the eighth hour's temperature depend on the clock, so the test
        // checks only that they are filled in.
        assertEquals(false, text(activity.findViewById(R.id.daily_4), R.id.daily_date).isEmpty());
        assertEquals(false, text(activity.findViewById(R.id.hourly_7), R.id.hourly_temp).isEmpty());

        activity.findViewById(R.id.hourly_container).performClick();
        // Runs the main looper so the dialog fragment's show transaction commits before the
        // fragment is looked up by its tag.
        com.belmerix.launcher3.custom.FeedTestSupport.idle();
        DialogFragment graphs = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("hourly_graphs");
        LineChart temperature = graphs.getDialog().findViewById(R.id.temperature_line_chart);
        LineChart precipitation = graphs.getDialog().findViewById(R.id.precipitation_line_chart);
        // Each chart holds nine hourly points, and the first temperature point is compared within
        // 0.01.
        assertEquals(9, temperature.getData().getDataSetByIndex(0).getEntryCount());
        assertEquals(42.8f, temperature.getData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0.01f);
        assertEquals(9, precipitation.getData().getDataSetByIndex(0).getEntryCount());
    }

    @Test
    public void detailsLoadAgainWhenTheScreenComesBack() throws Exception {
        ActivityController<WeatherDetailsActivity> controller = Robolectric.buildActivity(WeatherDetailsActivity.class).setup();
        waitFor(() -> text(controller.get(), R.id.currently_temperature).equals("43"));

        // The same activity is stopped, its fix is moved to 34.05, -118.24, and it is resumed;
        // that point is outside the geocoder's box, so the temperature can only change to 75 if
        // the server is asked again.
        controller.pause().stop();
        setLocation(34.05, -118.24);
        controller.start().resume();

        waitFor(() -> text(controller.get(), R.id.currently_temperature).equals("75"));
    }

    @Test
    public void detailsCloseWhenNoLocationIsKnown() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // A null last known location on the enabled GPS provider leaves no fix, so the activity
        // shows a toast and finishes during setup.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);

        WeatherDetailsActivity activity = Robolectric.buildActivity(WeatherDetailsActivity.class).setup().get();

        assertEquals("Location currently unavailable", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    /**
     * Enables GPS and sets a fix stamped with the current time as its last known location; a later
     * call replaces the earlier fix.
     */
    private static void setLocation(double latitude, double longitude) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /**
     * Finds a TextView by id under either a View or an Activity; any other parent type throws
     * ClassCastException, and so does a view that is not a TextView.
     */
    private static String text(Object parent, int id) {
        View view = parent instanceof View ? ((View) parent).findViewById(id) : ((android.app.Activity) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }
}
