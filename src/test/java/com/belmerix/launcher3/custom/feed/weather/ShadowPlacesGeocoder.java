package com.belmerix.launcher3.custom.feed.weather;

import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * A geocoder that knows one place: Washington, D.C. Like a geocoder that asks the network, it may not be
 * called on the main thread.
 */
@Implements(Geocoder.class)
public class ShadowPlacesGeocoder {

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new NetworkOnMainThreadException();
        }
        if (Math.abs(latitude - 38.9) > 0.5 || Math.abs(longitude + 77.03) > 0.5) {
            return Collections.emptyList();
        }
        Address address = new Address(Locale.US);
        address.setLocality("Washington");
        address.setAdminArea("District of Columbia");
        return Collections.singletonList(address);
    }
}
