// Stands in for com.google.android.gms.maps.Projection: Web Mercator between LatLng and screen pixels for one camera.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class Projection {
    private final CameraPosition camera;
    private final float centerX, centerY;

    Projection(CameraPosition camera, float centerX, float centerY) {
        this.camera = camera;
        this.centerX = centerX;
        this.centerY = centerY;
    }

    /**
     * Tilt and bearing are ignored here, unlike the library, whose projection follows a tilted or
     * rotated camera.
     */
    public Point toScreenLocation(LatLng location) {
        double size = size(camera.zoom);
        return new Point((int) Math.round((x(location.longitude) - x(camera.target.longitude)) * size + centerX),
                (int) Math.round((y(location.latitude) - y(camera.target.latitude)) * size + centerY));
    }

    public LatLng fromScreenLocation(Point point) {
        double size = size(camera.zoom);
        return new LatLng(latitude(y(camera.target.latitude) + (point.y - centerY) / size),
                longitude(x(camera.target.longitude) + (point.x - centerX) / size));
    }

    // World coordinates run 0..1 across the map; at zoom z the world is 256 * 2^z pixels wide.
    static double size(float zoom) {
        return 256 * Math.pow(2, zoom);
    }

    static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    static double y(double latitude) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double longitude(double x) {
        return x * 360 - 180;
    }

    static double latitude(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }
}
