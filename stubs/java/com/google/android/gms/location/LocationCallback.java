// Stands in for com.google.android.gms.location.LocationCallback (no updates are ever requested with it here).
package com.google.android.gms.location;

public class LocationCallback {
}
