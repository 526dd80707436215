/*
 * Keeps one shared last-known location for the app and formats it for API queries. Callers check
 * the permission with checkPermission, ask for it with requestLocationPermissionOnRuntime, and
 * then call reloadLocation. reloadLocation reads the context stored in MainController, so
 * setContext must have run first. canGetLocation tells whether getStringLocation may be called.
 */
package com.soldavan.soldavan.Controller;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * LocationController: singleton that keeps the user's last known location.
 */
public class LocationController {

    /**
     * Request code passed to requestPermissions; the activity's onRequestPermissionsResult
     * receives it back, which is how it recognises this answer.
     */
    private static final int PERMISSION_REQUEST = 1;
    private static LocationController instance = null;

    public Location location;

    /**
     * Created lazily on the first call and shared afterwards, so every caller sees the same
     * location field.
     */
    public static LocationController getInstance() {
        if (instance == null)
            instance = new LocationController();
        return instance;
    }

    /**
     * True when either fine or coarse location is granted; one of the two is enough for
     * getLastKnownLocation.
     */
    public static boolean checkPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestLocationPermissionOnRuntime(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST);
    }

    /**
     * Takes the newest last known location of the enabled providers, when the permission is granted.
     */
    @SuppressWarnings("MissingPermission")
    public void reloadLocation() {
        Context context = MainController.getContext();
        if (!checkPermission(context))
            return;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        // getProviders(true) lists only enabled providers, and the strict greater-than keeps the
        // earlier provider when two times are equal. Example: a gps fix at time 1000 and a network
        // fix at 2000 give the network fix.
        for (String provider : manager.getProviders(true)) {
            Location last = manager.getLastKnownLocation(provider);
            if (last != null && (newest == null || last.getTime() > newest.getTime()))
                newest = last;
        }
        // Assigned even when no provider has a fix, so a reload can turn a known location back to
        // null.
        location = newest;
    }

    public boolean canGetLocation() {
        return location != null;
    }

    /**
     * "longitude,latitude", the API's order.
     */
    public String getStringLocation() {
        // Throws NullPointerException when location is null, so check canGetLocation first.
        // Example: latitude 48.85 and longitude 2.35 give "2.35,48.85".
        return location.getLongitude() + "," + location.getLatitude();
    }
}
