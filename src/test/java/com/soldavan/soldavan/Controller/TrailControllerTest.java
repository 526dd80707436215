/*
 * Robolectric tests of TrailController against the local TrailApiServer started by AppRun, plus a
 * check of the marker table. The expected values come from the server's "seine" data: its visible
 * steps, nearby places, links, images and routes.
 */
package com.soldavan.soldavan.Controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.soldavan.soldavan.AppRun;
import com.soldavan.soldavan.Data.TrailDetails;
import com.soldavan.soldavan.Data.TrailPlace;
import com.soldavan.soldavan.Enum.CategoriesList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class TrailControllerTest {

    @Before
    public void server() throws Exception {
        // Points RestUtils at the server and clears the known location, so loadData sends no "loc"
        // argument. setContext then supplies the device id and the resources.
        AppRun.server();
        MainController.setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void parsesStepsAroundPlacesLinksAndRoutes() {
        TrailController controller = new TrailController();
        controller.loadData("seine");
        TrailDetails trail = controller.getTrail();
        assertEquals("seine", trail.getId());
        // The counts come from the server data: four visible steps and two nearby places.
        assertEquals(4, trail.getNoHiddenstep().size());
        assertEquals(2, trail.getArround().size());

        // Index 1 is the second step in server order; the checks cover its categories, its first
        // link, its missing picture and its route to the next step.
        TrailPlace shakespeare = trail.getNoHiddenstep().get(1);
        assertEquals(Arrays.asList(CategoriesList.shop, CategoriesList.street), shakespeare.getCategories());
        assertEquals("https://shakespeare.example/", shakespeare.getWebsite_link());
        assertEquals("", shakespeare.getWiki_links());
        assertEquals("", shakespeare.getImages().getThumb_id());
        assertEquals("vert-galant", shakespeare.getRoute().getDestination_id());
        assertEquals(800, shakespeare.getRoute().getDistance(), 0);

        TrailPlace notreDame = trail.getNoHiddenstep().get(0);
        assertTrue(notreDame.isStarred());
        assertEquals(900, notreDame.getStopping_duration(), 0);
        assertEquals("[gothique, cathédrale]", notreDame.getTags().toString());
        assertTrue(notreDame.getImages().getImageBasedOnWidthStrictlyBigger(320).second.endsWith("thumbs/grey_1280.png"));
        assertEquals("Une boisson offerte au kiosque du square", trail.getNoHiddenstep().get(2).getOffer_link());

        // Checks the swap in toLatLng: the first visible step sits at latitude 48.8530, longitude
        // 2.3499.
        assertEquals(48.8530, controller.getCoordinates().get(0).getLatitude(), 1e-4);
        assertEquals(2.3499, controller.getCoordinates().get(0).getLongitude(), 1e-4);
        assertEquals(2.3480, controller.getArroundCoordinates().get(0).getLongitude(), 1e-4);
    }

    @Test
    public void anUnknownTrailLeavesNoTrail() {
        TrailController controller = new TrailController();
        // The server has no trail with this reference, so loadData returns before building
        // anything and getTrail stays null.
        controller.loadData("nowhere");
        assertNull(controller.getTrail());
    }

    @Test
    public void markersTellCategoriesAndKindsApart() {
        Set<Integer> markers = new HashSet<>();
        for (CategoriesList category : CategoriesList.values()) {
            // Kinds 1 to 4 of every category go into one set; the set's size at the end shows they
            // are all distinct, four per category.
            for (int kind = 1; kind <= 4; kind++)
                markers.add(TrailController.getMarker(category, kind));
            // Kinds 0 and 5 fall back to the plain marker in column 0.
            assertEquals(TrailController.getMarker(category, 1), TrailController.getMarker(category, 0));
            assertEquals(TrailController.getMarker(category, 1), TrailController.getMarker(category, 5));
        }
        assertEquals(CategoriesList.values().length * 4, markers.size());
        // 0 is never a valid resource id, so a non-zero value shows a real drawable.
        assertNotEquals(0, TrailController.getMarker(CategoriesList.unknow, 1));
    }
}
