/*
 * Stand-in for the map SDK (its native renderer cannot load on a JVM): it keeps what the app sets and draws nothing.
 */
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;
import android.support.annotation.NonNull;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerView;
import com.mapbox.mapboxsdk.annotations.MarkerViewOptions;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.widgets.MyLocationViewSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Markers in insertion order, polylines, one selected marker with its info window, the camera and the padding.
 */
public class MapboxMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(@NonNull Marker marker);
    }

    public interface OnInfoWindowClickListener {
        boolean onInfoWindowClick(@NonNull Marker marker);
    }

    private static final double MIN_ZOOM = 0;
    private static final double MAX_ZOOM = 22;
    // a tap this close to a marker's point hits it; its info window is a box above it
    static final float MARKER_RADIUS = 24;
    static final float INFO_WINDOW_WIDTH = 200;
    static final float INFO_WINDOW_HEIGHT = 80;

    private final MapView mapView;
    private final List<Marker> markers = new ArrayList<>();
    private final List<PolylineOptions> polylines = new ArrayList<>();
    private final MyLocationViewSettings myLocationViewSettings = new MyLocationViewSettings();
    private long nextId = 0;
    private Marker selectedMarker;
    private OnMarkerClickListener onMarkerClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private int[] padding = {0, 0, 0, 0};
    private LatLng cameraTarget = new LatLng(0, 0);
    private double cameraZoom = MIN_ZOOM;

    MapboxMap(MapView mapView) {
        this.mapView = mapView;
    }

    public MarkerView addMarker(MarkerViewOptions options) {
        MarkerView marker = options.getMarker();
        marker.setId(nextId++);
        markers.add(marker);
        return marker;
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /**
     * Nothing is returned here, unlike the Mapbox SDK, whose addPolyline returns the Polyline it
     * adds; getPolylines hands back these options themselves.
     */
    public void addPolyline(PolylineOptions options) {
        polylines.add(options);
    }

    public List<PolylineOptions> getPolylines() {
        return polylines;
    }

    public void selectMarker(Marker marker) {
        if (selectedMarker != null && selectedMarker != marker)
            deselectMarker(selectedMarker);
        selectedMarker = marker;
        marker.setInfoWindowShown(true);
    }

    public void deselectMarker(Marker marker) {
        if (selectedMarker == marker)
            selectedMarker = null;
        marker.setInfoWindowShown(false);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding = new int[]{left, top, right, bottom};
    }

    public int[] getPadding() {
        return padding;
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /**
     * The duration is ignored and the camera takes the new target and zoom at once, unlike the
     * Mapbox SDK, which animates the move over durationMs. easeCamera below does the same.
     */
    public void animateCamera(CameraUpdate update, int durationMs) {
        moveCamera(update);
    }

    public void easeCamera(CameraUpdate update, int durationMs) {
        moveCamera(update);
    }

    private void moveCamera(CameraUpdate update) {
        cameraTarget = update.getTarget();
        if (!Double.isNaN(update.getZoom()))
            cameraZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.getZoom()));
    }

    public LatLng getCameraTarget() {
        return cameraTarget;
    }

    public double getCameraZoom() {
        return cameraZoom;
    }

    public Projection getProjection() {
        return new Projection(this, mapView);
    }

    public MyLocationViewSettings getMyLocationViewSettings() {
        return myLocationViewSettings;
    }

    /**
     * A tap at (x, y) on the map view: the selected marker's info window, else the topmost visible
     * marker, else nothing, which deselects the selected marker.
     */
    void onTap(float x, float y) {
        if (selectedMarker != null) {
            PointF point = getProjection().toScreenLocation(selectedMarker.getPosition());
            if (Math.abs(x - point.x) <= INFO_WINDOW_WIDTH / 2 && y < point.y - MARKER_RADIUS
                    && y >= point.y - MARKER_RADIUS - INFO_WINDOW_HEIGHT) {
                if (onInfoWindowClickListener != null)
                    onInfoWindowClickListener.onInfoWindowClick(selectedMarker);
                return;
            }
        }
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            if (marker instanceof MarkerView && !((MarkerView) marker).isVisible())
                continue;
            PointF point = getProjection().toScreenLocation(marker.getPosition());
            if (Math.hypot(x - point.x, y - point.y) <= MARKER_RADIUS) {
                if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker))
                    selectMarker(marker);
                return;
            }
        }
        if (selectedMarker != null)
            deselectMarker(selectedMarker);
    }
}
