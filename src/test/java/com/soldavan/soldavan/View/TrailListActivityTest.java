/*
 * Robolectric tests of TrailListActivity, the screen that shows the rows of one category: its
 * subcategories, its trails, or an error. AppRun.server() is called before each test. Each test
 * opens the screen through open, which passes the path and category extras and waits for rows or a
 * visible error. It then reads the rows in the content layout and uses next to check which
 * activity a tap or a back step starts, and with which extras. The tests cover browsing down and
 * back up, the trail list and its refresh, the two kinds of error, and the location permission
 * with the distances it brings.
 */
package com.soldavan.soldavan.View;

import static com.soldavan.soldavan.AppRun.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldavan.soldavan.AppRun;
import com.soldavan.soldavan.Controller.LocationController;
import com.soldavan.soldavan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Jobs 2, 3, 13: category and trail lists, their errors, and the user's location.
 */
@RunWith(RobolectricTestRunner.class)
public class TrailListActivityTest {

    @Before
    public void server() throws Exception {
        AppRun.server();
    }

    /**
     * setup() takes the activity through its start-up callbacks. The wait then holds until the
     * content layout has a row or the error message is visible, so the assertions after it see a
     * finished load rather than an empty screen.
     */
    private static TrailListActivity open(String path, String category) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrailListActivity.class)
                .putExtra("path", path).putExtra("category", category);
        final TrailListActivity activity = Robolectric.buildActivity(TrailListActivity.class, intent).setup().get();
        waitUntil(() -> content(activity).getChildCount() > 0
                || activity.findViewById(R.id.error_message).getVisibility() == View.VISIBLE);
        return activity;
    }

    private static LinearLayout content(TrailListActivity activity) {
        return activity.findViewById(R.id.content);
    }

    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    /**
     * getNextStartedActivity takes the oldest started intent off Robolectric's queue, so each call
     * checks a different start. If nothing was started it gives null, and the test fails on
     * getComponent.
     */
    private static Intent next(TrailListActivity activity, String className, String path, String category) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(className, next.getComponent().getClassName());
        assertEquals(path, next.getStringExtra("path"));
        assertEquals(category, next.getStringExtra("category"));
        return next;
    }

    @Test
    public void browsesSubcategoriesAndComesBack() throws Exception {
        TrailListActivity top = open("", "En ce moment");
        assertEquals("En ce moment", ((TextView) top.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(2, content(top).getChildCount());
        View balades = content(top).getChildAt(0);
        assertEquals("BALADES", text(balades, R.id.title_cat));
        // Category rows hide the distance and duration blocks that trail rows use.
        assertEquals(View.GONE, balades.findViewById(R.id.distance_content).getVisibility());
        assertEquals(View.GONE, balades.findViewById(R.id.clock_content).getVisibility());
        // The picture arrives after the row is shown, so only its drawable is awaited, not a fixed
        // delay.
        waitUntil(() -> ((ImageView) balades.findViewById(R.id.picture)).getDrawable() != null);

        balades.performClick();
        // The child path is the parent path plus "/" plus the parent category: "" + "/" + "En ce
        // moment" gives "/En ce moment", and the tapped row's name becomes the new category.
        TrailListActivity nested = open(next(top, TrailListActivity.class.getName(), "/En ce moment", "Balades")
                .getStringExtra("path"), "Balades");
        // Going back starts a new list one level up, with the parent's path and category, rather
        // than only finishing this one.
        nested.findViewById(R.id.toolbar_back).performClick();
        next(nested, TrailListActivity.class.getName(), "", "En ce moment");

        top.onBackPressed();
        // Both extras must be present as empty strings, since an absent extra would give null and
        // fail the comparison.
        next(top, MainActivity.class.getName(), "", "");
    }

    @Test
    public void listsTrailsAndRefreshesWithoutDoubling() throws Exception {
        TrailListActivity list = open("/En ce moment", "Balades");
        assertEquals(2, content(list).getChildCount());
        View seine = content(list).getChildAt(0);
        assertEquals("Au fil de la Seine", text(seine, R.id.title));
        assertEquals("1h23", text(seine, R.id.time));
        assertEquals(View.GONE, seine.findViewById(R.id.title_cat).getVisibility());
        waitUntil(() -> ((ImageView) seine.findViewById(R.id.picture)).getDrawable() != null);

        // The list must still hold 2 rows after a refresh, so reloaded rows replace the old ones
        // instead of being appended.
        list.onRefresh();
        waitUntil(() -> content(list).getChildCount() > 0);
        assertEquals(2, content(list).getChildCount());
        // a pull while the refresh is still loading starts no second load
        list.onRefresh();
        list.onRefresh();
        waitUntil(() -> content(list).getChildCount() > 0);
        // The sleep and the always-true wait give a second load, had one started, time to add its
        // rows; a count of 2 then shows none did.
        Thread.sleep(500);
        waitUntil(() -> true);
        assertEquals(2, content(list).getChildCount());

        seine.performClick();
        // A trail row opens TrailActivity with the list's own path and category and the trail's
        // id.
        Intent trail = next(list, TrailActivity.class.getName(), "/En ce moment", "Balades");
        assertEquals("seine", trail.getStringExtra("id"));
    }

    @Test
    public void showsTheErrorWithoutNetworkOrFromTheServer() throws Exception {
        TrailListActivity unknown = open("", "Nulle part");
        assertEquals(0, content(unknown).getChildCount());
        // The server's message holds "/Nulle part", so the category sent is the path plus "/" plus
        // the category, even at the top level where the path is "".
        assertEquals("Catégorie inconnue : /Nulle part", text(unknown.getWindow().getDecorView(), R.id.error_message));

        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes the screen show the no_internet string instead of loading.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        TrailListActivity offline = open("/En ce moment", "Balades");
        assertEquals(0, content(offline).getChildCount());
        assertEquals(app.getString(R.string.no_internet), text(offline.getWindow().getDecorView(), R.id.error_message));
    }

    @Test
    public void asksForTheLocationAndShowsDistancesOnceKnown() throws Exception {
        TrailListActivity without = open("", "Autour de toi");
        String[] asked = shadowOf(without).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[0]);
        // Without a known location the first trail row hides its distance.
        assertEquals(View.GONE, content(without).getChildAt(0).findViewById(R.id.distance_content).getVisibility());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // A GPS fix stamped with the current time, fed through an enabled provider so the app can
        // receive it.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.8566);
        here.setLongitude(2.3522);
        here.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(here);

        TrailListActivity with = open("", "Autour de toi");
        assertNotNull(LocationController.getInstance().location);
        View seine = content(with).getChildAt(0);
        assertEquals(View.VISIBLE, seine.findViewById(R.id.distance_content).getVisibility());
        // The distance is shown in metres with one decimal, after two leading spaces.
        assertEquals("  434.0 m", text(seine, R.id.disance));
        // Once the permission is granted the screen asks for nothing.
        assertTrue(shadowOf(with).getLastRequestedPermission() == null);
    }
}
