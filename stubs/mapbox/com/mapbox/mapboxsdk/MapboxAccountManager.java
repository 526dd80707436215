/*
 * Stand-in for the map SDK (its native renderer cannot load on a JVM): it keeps what the app sets and draws nothing.
 */
package com.mapbox.mapboxsdk;

import android.content.Context;

public class MapboxAccountManager {

    private static MapboxAccountManager instance;
    private final String accessToken;

    private MapboxAccountManager(String accessToken) {
        this.accessToken = accessToken;
    }

    public static MapboxAccountManager start(Context context, String accessToken) {
        instance = new MapboxAccountManager(accessToken);
        return instance;
    }

    public static MapboxAccountManager getInstance() {
        return instance;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
