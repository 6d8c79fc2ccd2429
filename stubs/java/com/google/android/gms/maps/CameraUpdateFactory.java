// Stands in for com.google.android.gms.maps.CameraUpdateFactory: builds the camera moves the app asks for.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class CameraUpdateFactory {
    private static final float MAX_ZOOM = 21;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height) {
                return position;
            }
        };
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height) {
                return new CameraPosition(latLng, zoom, current.tilt, current.bearing);
            }
        };
    }

    /** Centres the bounds and takes the largest zoom that fits them, less padding, into the map; an unmeasured map keeps its zoom. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height) {
                double west = Projection.x(bounds.southwest.longitude), east = Projection.x(bounds.northeast.longitude);
                double north = Projection.y(bounds.northeast.latitude), south = Projection.y(bounds.southwest.latitude);
                LatLng center = new LatLng(Projection.latitude((north + south) / 2), Projection.longitude((west + east) / 2));
                float zoom = current.zoom;
                // When the padded map has no width or height, the stub keeps the current zoom,
                // unlike the library, which throws IllegalStateException if the map has not been
                // laid out yet.
                if (width - 2 * padding > 0 && height - 2 * padding > 0) {
                    double scale = Math.min((width - 2 * padding) / (256 * (east - west)),
                            (height - 2 * padding) / (256 * (south - north)));
                    zoom = (float) Math.max(0, Math.min(MAX_ZOOM, Math.log(scale) / Math.log(2)));
                }
                return new CameraPosition(center, zoom, 0, 0);
            }
        };
    }
}
