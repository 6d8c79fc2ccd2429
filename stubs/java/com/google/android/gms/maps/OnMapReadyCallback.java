// Stands in for com.google.android.gms.maps.OnMapReadyCallback (Google Play services maps).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
