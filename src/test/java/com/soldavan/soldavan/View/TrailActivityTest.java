/*
 * Runs TrailActivity against a fresh test trail server from AppRun, with fine location permission
 * granted, and checks both what the user sees and the reports the server receives. open builds the
 * activity with a trail id, the path "/En ce moment" and the category "Balades". awaitMap then
 * waits until markers are placed, the latest dialog is no longer showing and the panel rests at 60
 * % of the window height. Helpers read marker icons as drawable resource ids, project markers to
 * screen pixels, click list rows and count the server's "card" reports. waitUntil(() -> true)
 * follows actions whose effects are posted, before the asserts that read them.
 */
package com.soldavan.soldavan.View;

import static com.soldavan.soldavan.AppRun.waitForReport;
import static com.soldavan.soldavan.AppRun.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerView;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.soldavan.soldavan.AppRun;
import com.soldavan.soldavan.Controller.LocationController;
import com.soldavan.soldavan.Controller.UserSettingController;
import com.soldavan.soldavan.CustomDrawable.DrawableUtils;
import com.soldavan.soldavan.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import trailapi.TrailApiServer;

/**
 * Jobs 4 to 9: a trail's map, panel, place cards, preferred places and quick menu.
 */
@RunWith(RobolectricTestRunner.class)
public class TrailActivityTest {

    /**
     * Kept so tests can drive lifecycle steps such as create or pause themselves.
     */
    private ActivityController<TrailActivity> controller;
    private TrailActivity activity;
    /**
     * Holds the reports the activity sends, which cardReports and waitForReport read.
     */
    private TrailApiServer server;
    /**
     * Stays null until the getMapAsync callback in awaitMap sets it.
     */
    private MapboxMap map;

    @Before
    public void server() throws Exception {
        // A new server for each test. The permission lets the activity use its location features.
        server = AppRun.server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private void open(String id) throws Exception {
        // setup takes the activity through its whole lifecycle up to visible before the wait for
        // the map.
        controller = Robolectric.buildActivity(TrailActivity.class, intent(id)).setup();
        awaitMap();
    }

    private void awaitMap() throws Exception {
        // The activity is taken from controller here, so the tests that drive the lifecycle
        // themselves can call awaitMap too.
        activity = controller.get();
        ((MapView) activity.findViewById(R.id.mapview)).getMapAsync(m -> map = m);
        // All three must hold together: markers on the map, no dialog showing and the panel's top
        // margin at yMiddle.
        waitUntil(() -> map.getMarkers().size() > 0 && !ShadowDialog.getLatestDialog().isShowing()
                && ((RelativeLayout.LayoutParams) activity.findViewById(R.id.description).getLayoutParams()).topMargin == yMiddle());
    }

    private static Intent intent(String id) {
        // The path is sent with its leading slash. assertNextList expects it back without the
        // slash.
        return new Intent(RuntimeEnvironment.getApplication(), TrailActivity.class)
                .putExtra("id", id).putExtra("path", "/En ce moment").putExtra("category", "Balades");
    }

    /**
     * The panel's resting top: 60 % of the window height, truncated. For a 1600 px window it is
     * 960.
     */
    private int yMiddle() {
        return (int) (DrawableUtils.getWindowHeight(activity) * 0.6);
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static MotionEvent event(int action, float x, float y) {
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
    }

    /**
     * A down and an up at the same point with no move, read as a tap.
     */
    private static void tap(View view, float x, float y) {
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, y));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x, y));
    }

    private PointF onScreen(Marker marker) {
        return map.getProjection().toScreenLocation(marker.getPosition());
    }

    /**
     * getCreatedFromResId gives the drawable resource the icon was made from, so icons can be
     * compared with R.drawable ids.
     */
    private int icon(Marker marker) {
        return shadowOf(marker.getIcon().getDrawable()).getCreatedFromResId();
    }

    private ListView places() {
        return activity.findViewById(R.id.places_list);
    }

    private void clickRow(int row) throws Exception {
        // The row index is passed as both position and id.
        places().performItemClick(places().getChildAt(row), row, row);
        waitUntil(() -> true);
    }

    /** Opens the trail and, by two taps on its first step, that step's card. */
    private View openNotreDameCard() throws Exception {
        open("seine");
        // Row 0 is the start row, so row 1 is the first step. The first click selects it and the
        // second opens its card.
        clickRow(1);
        clickRow(1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.content_card_layout).getVisibility());
        return cards().getChildAt(0);
    }

    /** The cards of the steps (not those of the around places). */
    private ViewGroup cards() {
        return activity.findViewById(R.id.content_card_layout).findViewById(R.id.content_places);
    }

    private long cardReports() {
        // Each report is a map, and only those whose "link" is "card" are counted.
        return server.getReports().stream().filter(report -> "card".equals(report.get("link"))).count();
    }

    private void assertCamera(double latitude, double longitude) {
        // A tolerance of 1e-4 degrees allows for rounding in the camera.
        assertEquals(latitude, map.getCameraTarget().getLatitude(), 1e-4);
        assertEquals(longitude, map.getCameraTarget().getLongitude(), 1e-4);
    }

    private void assertNextList() {
        // The list screen gets the path without its leading slash and the same category.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrailListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("En ce moment", next.getStringExtra("path"));
        assertEquals("Balades", next.getStringExtra("category"));
    }

    @Test
    public void opensTheTrailWithItsPanelMarkersRoutesAndCamera() throws Exception {
        open("seine");
        assertEquals("Au fil de la Seine", text(activity.getWindow().getDecorView(), R.id.title));
        // Time and distance use the Format rules: "1h23", and "  1.5 km" for a distance over 1000
        // m.
        assertEquals("1h23", text(activity.getWindow().getDecorView(), R.id.time));
        assertEquals("  1.5 km", text(activity.getWindow().getDecorView(), R.id.distance));
        // The list wraps the four visible steps between a start row and an end row.
        String[] rows = {"Départ", "Notre-Dame de Paris", "Shakespeare and Company", "Square du Vert-Galant", "Musée du Louvre", "Arrivée"};
        assertEquals(rows.length, places().getChildCount());
        for (int i = 0; i < rows.length; i++)
            assertEquals(rows[i], text(places().getChildAt(i), R.id.name));
        // The star shows on the first step's row but not on the second.
        assertEquals(View.VISIBLE, places().getChildAt(1).findViewById(R.id.star).getVisibility());
        assertEquals(View.GONE, places().getChildAt(2).findViewById(R.id.star).getVisibility());

        TextView showAll = activity.findViewById(R.id.show_all);
        // The collapsed height is saved so the second click can be checked to restore it after
        // WRAP_CONTENT.
        int collapsed = ((View) showAll.getParent()).findViewById(R.id.description).getLayoutParams().height;
        showAll.performClick();
        assertEquals(activity.getString(R.string.afficher_moins), showAll.getText().toString());
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, ((View) showAll.getParent()).findViewById(R.id.description).getLayoutParams().height);
        showAll.performClick();
        assertEquals(collapsed, ((View) showAll.getParent()).findViewById(R.id.description).getLayoutParams().height);

        List<Marker> markers = map.getMarkers();
        // Six markers: markers 0 to 3 are the steps, and marker 4 stays hidden until the around
        // places are shown from the quick menu.
        assertEquals(6, markers.size());
        assertEquals("Musée du Louvre", markers.get(3).getTitle());
        assertEquals(R.drawable.marker_monument, icon(markers.get(0)));
        assertTrue(((MarkerView) markers.get(3)).isVisible());
        assertFalse(((MarkerView) markers.get(4)).isVisible());
        // Three polylines, the second with 5 points.
        assertEquals(3, map.getPolylines().size());
        assertEquals(5, map.getPolylines().get(1).getPoints().size());
        assertCamera(48.8566, 2.34375);
        // The four step markers must project inside the map's padded area.
        for (Marker marker : markers.subList(0, 4)) {
            PointF point = onScreen(marker);
            assertTrue(point.x >= 0 && point.x <= DrawableUtils.getWindowWidth(activity));
            assertTrue(point.y >= map.getPadding()[1] && point.y <= DrawableUtils.getWindowHeight(activity) - map.getPadding()[3]);
        }
    }

    @Test
    public void withoutExtrasGoesBackToTheStart() {
        activity = Robolectric.buildActivity(TrailActivity.class).setup().get();
        // With no extras the activity starts MainActivity, and the null check below shows it
        // starts nothing else.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void panelTakesTouchesWhileTheTrailLoads() throws Exception {
        // Only create runs, so nothing is loaded yet while the panel is dragged 50 px up and then
        // given a cancelled gesture.
        controller = Robolectric.buildActivity(TrailActivity.class, intent("seine")).create();
        View panel = controller.get().findViewById(R.id.description);
        int top = ((RelativeLayout.LayoutParams) panel.getLayoutParams()).topMargin;
        panel.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10, top + 10));
        panel.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 10, top - 40));
        panel.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 10, top - 40));
        // a cancelled gesture moves nothing
        panel.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10, top));
        panel.dispatchTouchEvent(event(MotionEvent.ACTION_CANCEL, 10, top));
        // The remaining lifecycle steps run before awaitMap.
        controller.start().postCreate(null).resume().visible();
        awaitMap();
        // awaitMap only returns once the panel is back at yMiddle. The bottom padding then follows
        // the panel: window height − yMiddle − 100, e.g. 1600 − 960 − 100 = 540.
        assertEquals(DrawableUtils.getWindowHeight(activity) - yMiddle() - 100, map.getPadding()[3]);
    }

    @Test
    public void cancelOfTheLoadingDialogGoesBackToTheList() throws Exception {
        // the routes stay loading until cancelled
        ShadowPausedAsyncTask.overrideExecutor(job -> { });
        // setup runs while the executor override keeps any background job from running.
        activity = Robolectric.buildActivity(TrailActivity.class, intent("seine")).setup().get();
        // Runs main looper tasks one at a time, sleeping when idle, until the loading dialog
        // exists.
        while (ShadowDialog.getLatestDialog() == null) {
            if (shadowOf(Looper.getMainLooper()).isIdle())
                Thread.sleep(10);
            else
                shadowOf(Looper.getMainLooper()).runOneTask();
        }
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.loader_message), shadowOf(dialog).getMessage().toString());
        // The negative button of the loading dialog cancels it.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Reads the private field "task" by reflection and waits for it to reach FINISHED before
        // the intent is checked.
        waitUntil(() -> ReflectionHelpers.<AsyncTask<?, ?, ?>>getField(activity, "task").getStatus() == AsyncTask.Status.FINISHED);
        assertNextList();
        // Only one screen is started after the cancel.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void picksAPlaceFromTheListOrTheMap() throws Exception {
        open("seine");
        Marker notreDame = map.getMarkers().get(0);
        // The first click on a row shows the step's info window, switches to the selected icon and
        // centres on the place.
        clickRow(1);
        assertTrue(notreDame.isInfoWindowShown());
        assertEquals(R.drawable.marker_monument_selected, icon(notreDame));
        assertCamera(48.8530, 2.3499);
        // A second click on the same row opens the cards.
        clickRow(1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card_layout).getVisibility());
        // Back closes the cards and leaves the activity open.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.card_layout).getVisibility());

        Marker louvre = map.getMarkers().get(3);
        View mapView = activity.findViewById(R.id.mapview);
        PointF point = onScreen(louvre);
        // A tap on the Louvre marker moves the selection: its info window opens, the other closes
        // and the icons swap.
        tap(mapView, point.x, point.y);
        waitUntil(() -> true);
        assertTrue(louvre.isInfoWindowShown());
        assertFalse(notreDame.isInfoWindowShown());
        assertEquals(R.drawable.marker_museum_selected, icon(louvre));
        assertEquals(R.drawable.marker_monument, icon(notreDame));
        ScrollView detail = activity.findViewById(R.id.content_detail);
        // Each poll calls computeScroll to advance the scroll animation until the detail has
        // scrolled down to the selected row.
        waitUntil(() -> {
            detail.computeScroll();
            return detail.getScrollY() > 0;
        });

        point = onScreen(louvre);
        // A tap 60 px above the marker's point opens the cards with the Louvre card (index 3) at x
        // 0.
        tap(mapView, point.x, point.y - 60);
        waitUntil(() -> true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card_layout).getVisibility());
        assertEquals(0f, cards().getChildAt(3).getX(), 0f);
        activity.onBackPressed();

        // Finds the offset of row 2 inside the scroll view and scrolls to 5 px above it.
        Point row = new Point();
        DrawableUtils.getDeepChildOffset(detail, places(), places().getChildAt(2), row);
        detail.scrollTo(0, row.y - 5);
        // what the window does when it draws a scrolled view
        ReflectionHelpers.callInstanceMethod(detail.getViewTreeObserver(), "dispatchOnScrollChanged");
        // After the scroll, row 2 has the selected colour and marker 1 has its selected icon.
        assertEquals(activity.getResources().getColor(R.color.selected), ((ColorDrawable) places().getChildAt(2).getBackground()).getColor());
        assertEquals(R.drawable.marker_shop_selected, icon(map.getMarkers().get(1)));
    }

    @Test
    public void cardsShowThePlaceSlideOpenLinksAndReportTheirTime() throws Exception {
        View card = openNotreDameCard();
        // One card for each of the four steps.
        assertEquals(4, cards().getChildCount());
        assertEquals("Notre-Dame de Paris", text(card, R.id.place_title));
        assertEquals("6 Parvis Notre-Dame, 75004 Paris", text(card, R.id.place_address));
        assertEquals("#gothique #cathédrale ", text(card, R.id.tags));
        assertEquals(1, ((ViewGroup) card.findViewById(R.id.categories_icon)).getChildCount());

        // The wiki link opens a WebView inside the card, and closing it sends a "wikipedia" report
        // for the place.
        card.findViewById(R.id.places_wiki).performClick();
        WebView web = card.findViewById(R.id.webView);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals("https://fr.wikipedia.example/wiki/Notre-Dame", shadowOf(web).getLastLoadedUrl());
        card.findViewById(R.id.close).performClick();
        assertEquals(View.GONE, web.getVisibility());
        waitForReport("wikipedia", "Notre-Dame de Paris");

        // A swipe of 200 px to the left slides to the next card. Its x reaches almost 0, and a
        // "card" report is sent for the card that was left.
        card.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 300, 100));
        card.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 100, 100));
        card.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 100, 100));
        waitUntil(() -> Math.abs(cards().getChildAt(1).getX()) < 1);
        waitForReport("card", "Notre-Dame de Paris");

        View offerCard = cards().getChildAt(2);
        // The third card has no wiki link but an offer. Opening and closing the offer sends an
        // "offer" report.
        assertEquals(View.GONE, offerCard.findViewById(R.id.places_wiki).getVisibility());
        offerCard.findViewById(R.id.place_offer).performClick();
        assertEquals(View.VISIBLE, offerCard.findViewById(R.id.offer_content).getVisibility());
        assertEquals("Une boisson offerte au kiosque du square", text(offerCard, R.id.offer_text));
        offerCard.findViewById(R.id.close).performClick();
        assertEquals(View.GONE, offerCard.findViewById(R.id.offer_content).getVisibility());
        waitForReport("offer", "Square du Vert-Galant");

        View current = cards().getChildAt(1);
        // Closing from the current card hides the cards and reports that card, and the marker of
        // the second step keeps its info window.
        current.findViewById(R.id.close).performClick();
        waitUntil(() -> true);
        assertEquals(View.GONE, activity.findViewById(R.id.card_layout).getVisibility());
        waitForReport("card", "Shakespeare and Company");
        assertTrue(map.getMarkers().get(1).isInfoWindowShown());

        // leaving with the cards closed reports no card again
        long before = cardReports();
        // The activity is paused with the cards already closed, and the 1 s sleep leaves time for
        // any late report to reach the server.
        controller.pause();
        Thread.sleep(1000);
        assertEquals(before, cardReports());
    }

    @Test
    public void preferredPlaceIsMarkedAndWrittenWhenLeaving() throws Exception {
        View card = openNotreDameCard();
        // The button starts with the add text. One click stores the place, switches to the remove
        // text and activates the button.
        TextView button = card.findViewById(R.id.places_interest);
        assertEquals(activity.getString(R.string.interest_card_button_add), button.getText().toString());
        button.performClick();
        assertTrue(UserSettingController.getInstance().isPrefered("seine", "notre-dame"));
        assertEquals(activity.getString(R.string.interest_card_button_remove), button.getText().toString());
        assertTrue(button.isActivated());
        card.findViewById(R.id.close).performClick();
        // Once the card is closed, the marker shows the preferred selected icon.
        assertEquals(R.drawable.marker_monument_prefered_selected, icon(map.getMarkers().get(0)));

        // Back goes to the list. The file is checked afterwards: under "tours", the first entry's
        // places start with "notre-dame".
        activity.onBackPressed();
        assertNextList();
        File file = activity.getFileStreamPath("user_preference.json");
        JSONObject saved = new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        assertEquals("notre-dame", saved.getJSONArray("tours").getJSONObject(0).getJSONArray("places").getString(0));
        // A new controller reads the same preference back from the file.
        assertTrue(new UserSettingController().isPrefered("seine", "notre-dame"));
    }

    private DialogFragment openQuickMenu() throws Exception {
        activity.findViewById(R.id.quick_menu).performClick();
        waitUntil(() -> true);
        // The quick menu fragment is tagged with an empty string.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("");
    }

    @Test
    public void quickMenuShowsAroundPlacesClosesAndLeaves() throws Exception {
        open("seine");
        DialogFragment menu = openQuickMenu();
        // At first the option shows the HIDE text.
        assertEquals(activity.getString(R.string.show_or_hide_HIDE), text(menu.getView(), R.id.show_arround_txt));
        // Showing the around places closes the menu, reveals marker 4 and centres on the middle of
        // the around places.
        menu.getView().findViewById(R.id.show_arround).performClick();
        waitUntil(() -> true);
        assertFalse(menu.isAdded());
        assertTrue(((MarkerView) map.getMarkers().get(4)).isVisible());
        assertCamera((48.8522 + 48.8545) / 2, (2.3480 + 2.3489) / 2);

        menu = openQuickMenu();
        // On the next opening the option shows the SHOW text.
        assertEquals(activity.getString(R.string.show_or_hide_SHOW), text(menu.getView(), R.id.show_arround_txt));
        menu.getView().findViewById(R.id.close).performClick();
        waitUntil(() -> true);
        assertFalse(menu.isAdded());

        // Leaving the trail from the menu goes to the list.
        openQuickMenu().getView().findViewById(R.id.leave_trail).performClick();
        assertNextList();

        open("marais");
        // For the trail "marais" the option is disabled.
        assertFalse(openQuickMenu().getView().findViewById(R.id.show_arround).isEnabled());
    }

    @Test
    public void panelSnapsAndMapButtonsMoveTheCamera() throws Exception {
        open("seine");
        View panel = activity.findViewById(R.id.description);
        int top = yMiddle();
        // A drag of 40 px up in two moves. On release the panel snaps to yTop, 180 sp in pixels,
        // and does not stay where the drag ended.
        panel.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10, top + 10));
        panel.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 10, top - 10));
        panel.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 10, top - 30));
        panel.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 10, top - 30));
        int yTop = DrawableUtils.convertSpToPixels(180, activity);
        waitUntil(() -> ((RelativeLayout.LayoutParams) panel.getLayoutParams()).topMargin == yTop);
        // The bottom padding follows the new panel top: window height − yTop − 100.
        assertEquals(DrawableUtils.getWindowHeight(activity) - yTop - 100, map.getPadding()[3]);

        Location here = new Location("gps");
        here.setLatitude(48.8600);
        here.setLongitude(2.3400);
        // The location is set directly on the LocationController instance. The button then centres
        // on it at zoom 16 and turns on the my-location view.
        LocationController.getInstance().location = here;
        activity.findViewById(R.id.show_user).performClick();
        assertCamera(48.8600, 2.3400);
        assertEquals(16, map.getCameraZoom(), 0);
        assertTrue(map.getMyLocationViewSettings().isEnabled());

        // The tour button goes back to the centre the trail opened with.
        activity.findViewById(R.id.show_tour).performClick();
        assertCamera(48.8566, 2.34375);

        // The back button goes to the list.
        activity.findViewById(R.id.back).performClick();
        assertNextList();
    }
}
