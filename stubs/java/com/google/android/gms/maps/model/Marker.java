// Stands in for com.google.android.gms.maps.model.Marker: a marker kept on its map's list.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> map;
    private LatLng position;
    private final BitmapDescriptor icon;
    private final String title;
    private final String snippet;
    private float rotation;
    private Object tag;
    private boolean infoWindowShown;

    /** map is the list of markers on the map this one is added to; remove() takes it off. */
    public Marker(List<Marker> map, MarkerOptions options) {
        this.map = map;
        position = options.position;
        icon = options.icon;
        title = options.title;
        snippet = options.snippet;
    }

    public void remove() {
        map.remove(this);
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /** A map shows one info window at a time. */
    public void showInfoWindow() {
        for (Marker marker : map) {
            marker.infoWindowShown = marker == this;
        }
    }

    public LatLng getPosition() {
        return position;
    }

    public float getRotation() {
        return rotation;
    }

    public Object getTag() {
        return tag;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
