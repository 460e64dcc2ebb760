package com.belmerix.launcher3.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The weather client's own URL can't be set, so a local server stands as the network's proxy: it
 * records each fetch the service starts and refuses it, so nothing leaves this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherServiceTest {

    private final MockWebServer proxy = new MockWebServer();
    private ProxySelector systemSelector;
    private Application app;

    @Before
    public void setUp() throws IOException {
        proxy.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setResponseCode(403);
            }
        });
        proxy.start();
        systemSelector = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP,
                        new InetSocketAddress(proxy.getHostName(), proxy.getPort())));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(38.9);
        location.setLongitude(-77.03);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    @After
    public void tearDown() throws IOException {
        ProxySelector.setDefault(systemSelector);
        proxy.shutdown();
    }

    @Test
    public void fetchesTheLocationsConditionsAtMostOnceEvery15Minutes() throws Exception {
        WeatherService.requestWeatherUpdate(app);
        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().get(0);
        assertEquals(3214, job.getId());
        assertEquals(WeatherService.class.getName(), job.getService().getClassName());

        long now = System.currentTimeMillis();
        Utilities.getPrefs(app).edit().putLong("last_fetch_time", now - TimeUnit.MINUTES.toMillis(14)).apply();
        runWork();
        assertNull(proxy.takeRequest(1, TimeUnit.SECONDS));

        Utilities.getPrefs(app).edit().putLong("last_fetch_time", now - TimeUnit.MINUTES.toMillis(15)).apply();
        runWork();
        RecordedRequest fetch = proxy.takeRequest(10, TimeUnit.SECONDS);
        assertTrue(fetch.getRequestLine(), fetch.getRequestLine().startsWith("CONNECT pro.openweathermap.org:443"));
        // A failed fetch stores nothing and leaves the wait unstarted.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(Utilities.getPrefs(app).getString("current_weather", null));
    }

    private void runWork() {
        WeatherService service = Robolectric.buildService(WeatherService.class).create().get();
        service.onHandleWork(new Intent(app, WeatherService.class)
                .setAction("com.belmerix.launcher3.action.FETCH_CURRENT_CONDITIONS"));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
