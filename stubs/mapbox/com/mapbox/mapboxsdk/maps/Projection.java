/*
 * Stand-in for the map SDK (its native renderer cannot load on a JVM): it keeps what the app sets and draws nothing.
 */
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;

import com.mapbox.mapboxsdk.geometry.LatLng;

/**
 * Web Mercator projection of the map's current camera onto its view, the camera target at the
 * centre of the area left by the padding.
 */
public class Projection {

    private static final double TILE_SIZE = 512;

    private final MapboxMap map;
    private final MapView mapView;

    Projection(MapboxMap map, MapView mapView) {
        this.map = map;
        this.mapView = mapView;
    }

    private static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double y(double latitude) {
        double phi = Math.toRadians(latitude);
        return 0.5 - Math.log(Math.tan(Math.PI / 4 + phi / 2)) / (2 * Math.PI);
    }

    public PointF toScreenLocation(LatLng latLng) {
        double worldSize = TILE_SIZE * Math.pow(2, map.getCameraZoom());
        int[] padding = map.getPadding();
        double centerX = padding[0] + (mapView.getWidth() - padding[0] - padding[2]) / 2.0;
        double centerY = padding[1] + (mapView.getHeight() - padding[1] - padding[3]) / 2.0;
        LatLng target = map.getCameraTarget();
        return new PointF(
                (float) (centerX + (x(latLng.getLongitude()) - x(target.getLongitude())) * worldSize),
                (float) (centerY + (y(latLng.getLatitude()) - y(target.getLatitude())) * worldSize));
    }

    /**
     * The zoom at which distances on screen are scale times what they are now.
     */
    public double calculateZoom(float scale) {
        return map.getCameraZoom() + Math.log(scale) / Math.log(2);
    }
}
