// Stands in for com.google.android.gms.location.SettingsClient: checks location settings against the device's GPS provider.
package com.google.android.gms.location;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

public class SettingsClient {
    private final Context context;

    SettingsClient(Context context) {
        this.context = context;
    }

    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        // The request is ignored and only GPS is checked here, whereas the library weighs the
        // request's priorities and network location too.
        Status status = check(context);
        if (status.getStatusCode() == LocationSettingsStatusCodes.SUCCESS) {
            return Task.forResult(new LocationSettingsResponse());
        }
        return Task.forException(status.hasResolution() ? new ResolvableApiException(status) : new ApiException(status));
    }

    /** GPS on: satisfied; GPS off: the user can switch it on in the location settings; no GPS at all: cannot be fixed. */
    static Status check(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return new Status(LocationSettingsStatusCodes.SUCCESS);
        }
        if (!manager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
            return new Status(LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE);
        }
        return new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED,
                new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
