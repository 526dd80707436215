/*
 * Stand-in for the map SDK (its native renderer cannot load on a JVM): it keeps what the app sets and draws nothing.
 */
package com.mapbox.mapboxsdk.annotations;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class IconFactory {

    private static final IconFactory instance = new IconFactory();

    public static IconFactory getInstance(Context context) {
        return instance;
    }

    public Icon fromDrawable(Drawable drawable) {
        return new Icon(drawable);
    }
}
