/*
 * Stand-in for Play services Awareness' SnapshotClient: the location snapshot is the fused stand-in's last
 * location (the device's last known one from the platform LocationManager).
 */
package com.google.android.gms.awareness;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.awareness.snapshot.LocationResponse;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SnapshotClient {

    private final Context context;

    SnapshotClient(Context context) {
        this.context = context;
    }

    public Task<LocationResponse> getLocation() {
        Task<Location> last = new FusedLocationProviderClient(context).getLastLocation();
        return last.getException() == null ? Tasks.forResult(new LocationResponse(last.getResult()))
                : Tasks.forException(last.getException());
    }
}
