/*
 * Stand-in for the map SDK (its native renderer cannot load on a JVM): it keeps what the app sets and draws nothing.
 */
package com.mapbox.mapboxsdk.telemetry;

public class MapboxEventManager {

    private static final MapboxEventManager instance = new MapboxEventManager();
    private boolean telemetryEnabled = true;

    public static MapboxEventManager getMapboxEventManager() {
        return instance;
    }

    public void setTelemetryEnabled(boolean telemetryEnabled) {
        this.telemetryEnabled = telemetryEnabled;
    }

    public boolean isTelemetryEnabled() {
        return telemetryEnabled;
    }
}
