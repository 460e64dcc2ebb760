/*
 * Tests the fetch gate in WeatherService. requestWeatherUpdate must enqueue its job, and the work
 * fetches and stores the current conditions only when the last fetch is at least 15 minutes old.
 * setUp starts StubApiServer and gives the app the fine-location permission plus an enabled GPS
 * provider with a known last location. runWork calls onHandleWork on its own thread, as
 * JobIntentService would, while the test thread keeps the main looper running.
 */
package com.belmerix.launcher3.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.android.launcher3.Utilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import server.StubApiServer;

/**
 * The service fetches the current conditions from the stand-in server through the owm.base.url setting.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherServiceTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        StubApiServer.start();
        app = RuntimeEnvironment.getApplication();
        // The location permission is granted up front so the service can read the last known
        // location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(38.9);
        location.setLongitude(-77.03);
        // Stamped with the current time and set as the GPS provider's last known fix, so a
        // location is available without waiting for updates.
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    @Test
    public void fetchesTheLocationsConditionsAtMostOnceEvery15Minutes() throws Exception {
        WeatherService.requestWeatherUpdate(app);
        // The first pending job is the one just enqueued, and its id and target service identify
        // it.
        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().get(0);
        assertEquals(3214, job.getId());
        assertEquals(WeatherService.class.getName(), job.getService().getClassName());

        long now = System.currentTimeMillis();
        // 14 minutes ago is one minute short of the gate, so this run must leave current_weather
        // unset.
        long recent = now - TimeUnit.MINUTES.toMillis(14);
        Utilities.getPrefs(app).edit().putLong("last_fetch_time", recent).apply();
        runWork();
        assertNull(Utilities.getPrefs(app).getString("current_weather", null));

        // Exactly 15 minutes ago is enough for the work to fetch and store the conditions JSON,
        // which contains a main object.
        Utilities.getPrefs(app).edit().putLong("last_fetch_time", now - TimeUnit.MINUTES.toMillis(15)).apply();
        runWork();
        String stored = Utilities.getPrefs(app).getString("current_weather", null);
        assertTrue(stored, stored != null && stored.contains("\"main\""));
        assertNotEquals(recent, Utilities.getPrefs(app).getLong("last_fetch_time", 0));
    }

    /** JobIntentService runs the work on a background thread; the job ends when onHandleWork returns. */
    private void runWork() throws InterruptedException {
        // A new service is built for each run.
        WeatherService service = Robolectric.buildService(WeatherService.class).create().get();
        Thread work = new Thread(() -> service.onHandleWork(new Intent(app, WeatherService.class)
                .setAction("com.belmerix.launcher3.action.FETCH_CURRENT_CONDITIONS")));
        work.start();
        // The test thread idles the main looper between 10 ms joins, so work the background thread
        // posts to the main thread can run and the join cannot stall on it.
        while (work.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            work.join(10);
        }
    }
}
