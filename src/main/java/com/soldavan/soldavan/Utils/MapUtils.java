/*
 * Moves the Mapbox camera so that a list of coordinates fits inside the padded map area. The
 * centre is the middle of the points' latitude and longitude bounding box. The zoom comes from how
 * much the points' current on-screen spread must be scaled to fill the map size, so the result is
 * relative to the camera's current zoom. The shorter overload animates over 1000 ms.
 */
package com.soldavan.soldavan.Utils;

import android.graphics.PointF;

import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import java.util.ArrayList;

public class MapUtils {

    public static void setVisibleCoordinates(MapboxMap mapbox, MapView mapview,
                                             int windowWidth, int windowHeight,
                                             ArrayList<LatLng> coordinates) {
        setVisibleCoordinates(mapbox, mapview, windowWidth, windowHeight, coordinates, 1000);
    }

    public static void setVisibleCoordinates(MapboxMap mapbox, MapView mapview,
                                             int windowWidth, int windowHeight,
                                             ArrayList<LatLng> coordinates, int durationMs) {
        // The list must not be empty, or get(0) throws IndexOutOfBoundsException.
        double minLon = coordinates.get(0).getLongitude();
        double maxLon = coordinates.get(0).getLongitude();
        double minLat = coordinates.get(0).getLatitude();
        double maxLat = coordinates.get(0).getLatitude();
        // Screen positions come from the current projection. swPixel collects the smallest x and
        // y, and nePixel the largest.
        PointF pixel0 = mapbox.getProjection().toScreenLocation(coordinates.get(0));

        PointF nePixel = new PointF(pixel0.x,pixel0.y);
        PointF swPixel = new PointF(pixel0.x,pixel0.y);
        for (int i = 1; i < coordinates.size(); i++) {
            PointF pixel = mapbox.getProjection().toScreenLocation(coordinates.get(i));
            swPixel.x = Math.min(swPixel.x, pixel.x);
            nePixel.x = Math.max(nePixel.x, pixel.x);
            swPixel.y = Math.min(swPixel.y, pixel.y);
            nePixel.y = Math.max(nePixel.y, pixel.y);

            double lon = coordinates.get(i).getLongitude();
            double lat = coordinates.get(i).getLatitude();
            if (lon < minLon) {
                minLon = lon;
            }
            if (lon > maxLon) {
                maxLon = lon;
            }
            if (lat < minLat) {
                minLat = lat;
            }
            if (lat > maxLat) {
                maxLat = lat;
            }
        }
        // center of the bounding box of all points
        double baryLon = (minLon + maxLon) / 2;
        double baryLat = (minLat + maxLat) / 2;

        LatLng center = new LatLng(baryLat, baryLon);

        // size in pixels between north-east and south-west pixels
        double width = nePixel.x - swPixel.x;
        double height = nePixel.y - swPixel.y;

        // Mapbox padding is ordered left, top, right, bottom, so indices 1 and 3 are vertical and
        // 0 and 2 are horizontal.
        int mapHeight = windowHeight -
                (mapbox.getPadding()[1] + mapbox.getPadding()[3]);

        int mapWidth = windowWidth -
                (mapbox.getPadding()[0] + mapbox.getPadding()[2]);

        // Stays 1, the current zoom, when every point projects to the same pixel, for example with
        // a single coordinate.
        double minScale = 1;

        // If only one extent is zero, dividing by 0.0 gives Infinity, and Math.min then keeps the
        // other scale. For example, a spread of 200x100 px on a 1000x800 map gives scales 5 and 8,
        // so minScale is 5.
        if (width > 0 || height > 0) {
            double scaleX = mapWidth / width;
            double scaleY = mapHeight / height;

            minScale = Math.min(scaleX, scaleY);
        }

        // zoom so that all points fit in the visible map area
        CameraUpdate camUpdate = CameraUpdateFactory.newLatLngZoom(
                center,(int)Math.floor(mapbox.getProjection().calculateZoom((float) minScale)));

        // The zoom is floored so that rounding never zooms in past the level where the points fit.
        mapbox.animateCamera(camUpdate, durationMs);
    }
}
