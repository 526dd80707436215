/*
 * Stand-in for the map SDK (its native renderer cannot load on a JVM): it keeps what the app sets and draws nothing.
 */
package com.mapbox.mapboxsdk.annotations;

import android.graphics.drawable.Drawable;

public class Icon {

    private final Drawable drawable;

    Icon(Drawable drawable) {
        this.drawable = drawable;
    }

    public Drawable getDrawable() {
        return drawable;
    }
}
