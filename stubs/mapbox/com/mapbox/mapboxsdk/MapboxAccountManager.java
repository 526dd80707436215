/*
 * Stand-in for the map SDK (its native renderer cannot load on a JVM): it keeps what the app sets and draws nothing.
 */
package com.mapbox.mapboxsdk;

import android.content.Context;

public class MapboxAccountManager {

    public static void start(Context context, String token) {
    }
}
