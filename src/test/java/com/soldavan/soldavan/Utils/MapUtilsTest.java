/*
 * Runs MapUtils.setVisibleCoordinates on a real MapView laid out at 1000 × 1600 px, with 100 px of
 * padding at the top and 700 px at the bottom. It then reads back the camera target, the zoom and
 * the projected pixels. Each test frames its points through frame, which passes the same size the
 * view was laid out with.
 */
package com.soldavan.soldavan.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.view.View;

import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MapUtilsTest {

    /**
     * The same size is used for the layout and for the call, so the pixel bounds checked below
     * match the view.
     */
    private static final int WIDTH = 1000;
    private static final int HEIGHT = 1600;
    private MapView view;
    private MapboxMap map;

    @Before
    public void map() {
        view = new MapView(RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, WIDTH, HEIGHT);
        // map is used on the next line, so the test relies on this callback having already run.
        view.getMapAsync(m -> map = m);
        // These paddings leave 1600 − 100 − 700 = 800 px of height for the points.
        map.setPadding(0, 100, 0, 700);
    }

    private void frame(LatLng... points) {
        MapUtils.setVisibleCoordinates(map, view, WIDTH, HEIGHT, new ArrayList<>(Arrays.asList(points)));
    }

    @Test
    public void centresOnTheBoundsAndZoomsAsFarAsTheyFitInTheUnpaddedArea() {
        LatLng[] points = {new LatLng(48.8530, 2.3499), new LatLng(48.8606, 2.3376), new LatLng(48.8574, 2.3387)};
        frame(points);
        // The target is the middle of the bounding box, made from the minimum and maximum of the
        // points, not their mean. The third point lies inside the box and does not move it.
        assertEquals((48.8530 + 48.8606) / 2, map.getCameraTarget().getLatitude(), 1e-9);
        assertEquals((2.3499 + 2.3376) / 2, map.getCameraTarget().getLongitude(), 1e-9);
        // The zoom is a whole number.
        assertEquals(Math.floor(map.getCameraZoom()), map.getCameraZoom(), 0);
        for (LatLng point : points) {
            PointF pixel = map.getProjection().toScreenLocation(point);
            assertTrue(pixel.x >= 0 && pixel.x <= WIDTH);
            // Every point must project inside the padded area, between y 100 and 900.
            assertTrue(pixel.y >= 100 && pixel.y <= HEIGHT - 700);
        }
        // one zoom level more would not fit: the tallest span would pass the 800 px left by the padding
        double span = map.getProjection().toScreenLocation(points[0]).y - map.getProjection().toScreenLocation(points[1]).y;
        assertTrue(span * 2 > HEIGHT - 800);
    }

    @Test
    public void pointsOnOneLineAreFittedAlongIt() {
        // Both points share one latitude, so the box has no height and the longitude span alone
        // sets the zoom.
        frame(new LatLng(48.85, 2.30), new LatLng(48.85, 2.40));
        double width = map.getProjection().toScreenLocation(new LatLng(48.85, 2.40)).x - map.getProjection().toScreenLocation(new LatLng(48.85, 2.30)).x;
        // The span fits in 1000 px but would not at double the width, so the zoom is the largest
        // whole level that fits.
        assertTrue(width <= WIDTH && width * 2 > WIDTH);
    }

    @Test
    public void aSinglePointIsCentredWithoutZoomingOut() {
        // A single point has no span to fit. The zoom is set to 14 first, and the test checks it
        // is kept while only the target moves.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(48.85, 2.30), 14));
        frame(new LatLng(48.8530, 2.3499));
        assertEquals(48.8530, map.getCameraTarget().getLatitude(), 1e-9);
        assertEquals(2.3499, map.getCameraTarget().getLongitude(), 1e-9);
        assertEquals(14, map.getCameraZoom(), 0);
    }
}
