// Stands in for com.google.android.gms.location.LocationSettingsResponse: a settings check that passed.
package com.google.android.gms.location;

public class LocationSettingsResponse {
    LocationSettingsResponse() {
    }
}
