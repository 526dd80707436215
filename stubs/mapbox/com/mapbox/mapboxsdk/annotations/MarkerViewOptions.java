/*
 * Stand-in for the map SDK (its native renderer cannot load on a JVM): it keeps what the app sets and draws nothing.
 */
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

/**
 * Builds one MarkerView; the map adds that same marker, so getMarker() is the marker on the map.
 */
public class MarkerViewOptions {

    private final MarkerView marker = new MarkerView();

    public MarkerViewOptions position(LatLng position) {
        marker.position = position;
        return this;
    }

    public MarkerViewOptions title(String title) {
        marker.title = title;
        return this;
    }

    public MarkerViewOptions icon(Icon icon) {
        marker.icon = icon;
        return this;
    }

    public LatLng getPosition() {
        return marker.position;
    }

    public MarkerView getMarker() {
        return marker;
    }
}
