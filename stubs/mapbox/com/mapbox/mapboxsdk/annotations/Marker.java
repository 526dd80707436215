/*
 * Stand-in for the map SDK (its native renderer cannot load on a JVM): it keeps what the app sets and draws nothing.
 */
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class Marker {

    long id = -1;
    LatLng position;
    String title;
    Icon icon;
    boolean infoWindowShown;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public Icon getIcon() {
        return icon;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    /**
     * Called by the map when it selects or deselects the marker.
     */
    public void setInfoWindowShown(boolean infoWindowShown) {
        this.infoWindowShown = infoWindowShown;
    }
}
