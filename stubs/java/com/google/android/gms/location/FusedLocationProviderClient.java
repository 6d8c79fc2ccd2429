// Stands in for com.google.android.gms.location.FusedLocationProviderClient: last location from the device's LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;

public class FusedLocationProviderClient {
    private final LocationManager manager;

    FusedLocationProviderClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The GPS fix if there is one, else the network fix, else null. */
    public Task<Location> getLastLocation() {
        // Reads LocationManager directly, GPS first; the library asks the fused provider.
        Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        return Task.forResult(location);
    }

    /** This client never starts updates, so none are running for the callback; it completes at once. */
    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        return Task.forResult(null);
    }
}
