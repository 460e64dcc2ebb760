/*
 * Stand-in for Play services Awareness' SnapshotClient: the location snapshot is the device's last known
 * location from the platform LocationManager (the freshest of its providers).
 */
package com.google.android.gms.awareness;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.awareness.snapshot.LocationResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SnapshotClient {

    private final Context context;

    SnapshotClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public Task<LocationResponse> getLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
        return best != null ? Tasks.forResult(new LocationResponse(best))
                : Tasks.forException(new IllegalStateException("no location available"));
    }
}
