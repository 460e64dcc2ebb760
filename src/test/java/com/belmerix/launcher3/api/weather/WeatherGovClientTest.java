/*
 * Checks that WeatherGovClient.getAlerts returns only the alerts covering the given point: two at
 * 38.9, -77.03, one at 34.05, -118.24 and none at 51.5, -0.12.
 */
package com.belmerix.launcher3.api.weather;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubApiServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherGovClientTest {

    @Before
    public void startServer() {
        StubApiServer.start();
    }

    @Test
    public void alertsAreTheOnesCoveringThePoint() {
        assertEquals(2, alertCount(38.9, -77.03));
        assertEquals(1, alertCount(34.05, -118.24));
        assertEquals(0, alertCount(51.5, -0.12));
    }

    /**
     * Gson turns the response back into a JSON tree, so the features array can be counted without
     * using the response type's own accessors.
     */
    private static int alertCount(double lat, double lon) {
        return new Gson().toJsonTree(WeatherGovClient.getInstance().getAlerts(lat, lon).blockingFirst())
                .getAsJsonObject().getAsJsonArray("features").size();
    }
}
