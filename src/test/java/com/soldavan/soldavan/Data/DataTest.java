/*
 * Builds RemoteImages, Trail and TrailDetails directly from JSON or constructors, with no server,
 * and checks the values derived from them. The place and route helpers give every step the same
 * fixed data. Only the id, the hidden flag and the route differ, so the merge test depends on
 * those alone.
 */
package com.soldavan.soldavan.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import com.soldavan.soldavan.Enum.CategoriesList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Thumbnail choice, the "0" rules of durations and distances, and the merge of hidden steps.
 */
@RunWith(RobolectricTestRunner.class)
public class DataTest {

    @Test
    public void thumbnailIsTheFirstStrictlyWiderElseTheWidest() throws Exception {
        // The thumbs are keyed by width in the unsorted order 640, 100, 320, so the lookup has to
        // compare the widths as numbers and not by their position.
        RemoteImages images = RemoteImages.remotesImageFromJson(new JSONObject(
                "{\"filename\": \"f\", \"thumbs\": {\"640\": {\"url\": \"u640\"}, \"100\": {\"url\": \"u100\"}, \"320\": {\"url\": \"u320\"}}}"));
        // For 100 the answer is 320, the next width above it. An equal width is skipped because
        // the comparison is strict.
        assertEquals(new Pair<>("320", "u320"), images.getImageBasedOnWidthStrictlyBigger(100));
        assertEquals(new Pair<>("640", "u640"), images.getImageBasedOnWidthStrictlyBigger(320));
        // No width is above 1000, so the widest one, 640, is returned.
        assertEquals(new Pair<>("640", "u640"), images.getImageBasedOnWidthStrictlyBigger(1000));
        // With no thumbs the result is a pair of empty strings, not null.
        assertEquals(new Pair<>("", ""), RemoteImages.remotesImageFromJson(new JSONObject()).getImageBasedOnWidthStrictlyBigger(10));
    }

    @Test
    public void onlyTheStringZeroMeansNoDurationOrDistance() {
        // The second argument is the duration and the fifth the distance. Both are "0" here.
        Trail none = new Trail("t", "0", "2,48", "T", "0", null);
        assertFalse(none.isDuration());
        assertFalse(none.isDistance());
        // "0.0" still counts as a distance, so only the exact string "0" means none.
        Trail some = new Trail("t", "3725", "2,48", "T", "0.0", null);
        assertTrue(some.isDuration());
        assertTrue(some.isDistance());
        // 3725 s is 1 h 2 min 5 s. The seconds are dropped, giving "1h02".
        assertEquals("1h02", some.getFormattedDuration());
        assertEquals("  0.0 m", some.getDistanceFromLocation());
    }

    /**
     * The id is also used as the name. Every step sits at (2, 48) and takes the given hidden flag
     * and route.
     */
    private static TrailPlace place(String id, boolean hidden, TrailRoute route) {
        TrailPlace place = new TrailPlace(id, "", new ArrayList<CategoriesList>(), id, "", "", new ArrayList<String>(),
                new Pair<>(2f, 48f), hidden, false, 0, "", new ArrayList<Pair<String, String>>(), null);
        place.setRoute(route);
        return place;
    }

    /**
     * Each point takes the given longitude as first and a fixed latitude of 48, so the points can
     * be told apart by their first value.
     */
    private static TrailRoute route(String destination, float distance, float duration, float... lons) {
        ArrayList<Pair<Float, Float>> points = new ArrayList<>();
        for (float lon : lons)
            points.add(new Pair<>(lon, 48f));
        return new TrailRoute(destination, distance, duration, points);
    }

    @Test
    public void hiddenStepsAreMergedIntoTheRouteOfTheVisibleStepBefore() {
        // The steps are "lost" (hidden, with no visible step before it), "a" (visible), "b" and
        // "c" (hidden) and "d" (visible, with no route).
        TrailDetails details = new TrailDetails("t", "T", "", "", "0", "0", "", new ArrayList<String>(), "2,48",
                new ArrayList<>(Arrays.asList(
                        place("lost", true, route("a", 1, 1, 0f)),
                        place("a", false, route("b", 500, 300, 1f, 2f)),
                        place("b", true, route("c", 200, 60, 2f, 3f)),
                        place("c", true, route("d", 100, 40, 3f, 4f)),
                        place("d", false, null))),
                new ArrayList<TrailPlace>());
        // "lost" has no visible step before it, so it is dropped with its route, leaving only "a"
        // and "d".
        assertEquals(2, details.getNoHiddenstep().size());
        assertEquals("a", details.getNoHiddenstep().get(0).getId());
        assertEquals("d", details.getNoHiddenstep().get(1).getId());
        TrailRoute merged = details.getNoHiddenstep().get(0).getRoute();
        assertEquals("d", merged.getDestination_id());
        // The distances add up to 500 + 200 + 100 = 800 and the durations to 300 + 60 + 40 = 400,
        // and the destination becomes the one from the last hidden route.
        assertEquals(800, merged.getDistance(), 0);
        assertEquals(400, merged.getDuration(), 0);
        // The points are joined 2 + 2 + 2 = 6 with shared points kept twice, so the last one is 4f
        // from the route of "c".
        assertEquals(6, merged.getCoordinates().size());
        assertEquals(4f, merged.getCoordinates().get(5).first, 0);
    }
}
