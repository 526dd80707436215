/*
 * Fetches one trail from the API and turns its JSON into the app's data objects. loadData sends
 * the trail reference, the device id and, when LocationController has a location, that location.
 * It then reads the "tour" object and builds a TrailDetails; its steps and its nearby places each
 * go through places and place, which also attach any route to the next step. getTrail,
 * getCoordinates and getArroundCoordinates read the result, so they are only useful after a load
 * has succeeded. getMarker stands apart and maps a category and a display kind to a drawable.
 */
package com.soldavan.soldavan.Controller;

import android.util.Pair;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.soldavan.soldavan.Data.RemoteImages;
import com.soldavan.soldavan.Data.TrailDetails;
import com.soldavan.soldavan.Data.TrailPlace;
import com.soldavan.soldavan.Data.TrailRoute;
import com.soldavan.soldavan.Enum.CategoriesList;
import com.soldavan.soldavan.R;
import com.soldavan.soldavan.Utils.RestUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * TrailController: récupère un parcours dans l'API et construit ses étapes, ses routes et ses lieux autour.
 */
public class TrailController {

    /**
     * Relative path handed to RestUtils.readJsonFromUrl.
     */
    private String URL = "api/tour";
    /**
     * Null until a load succeeds; a later failed load keeps the earlier value.
     */
    private TrailDetails trail;

    /**
     * Marker drawables by category ordinal, then kind: 1 marker, 2 selected, 3 preferred, 4 preferred selected.
     * Kinds 0 (list row icon) and 5 (card category icon) use the plain marker.
     */
    private static final int[][] MARKERS = {
            {R.drawable.marker_unknow, R.drawable.marker_unknow_selected, R.drawable.marker_unknow_prefered, R.drawable.marker_unknow_prefered_selected},
            {R.drawable.marker_bar, R.drawable.marker_bar_selected, R.drawable.marker_bar_prefered, R.drawable.marker_bar_prefered_selected},
            {R.drawable.marker_restaurant, R.drawable.marker_restaurant_selected, R.drawable.marker_restaurant_prefered, R.drawable.marker_restaurant_prefered_selected},
            {R.drawable.marker_shop, R.drawable.marker_shop_selected, R.drawable.marker_shop_prefered, R.drawable.marker_shop_prefered_selected},
            {R.drawable.marker_museum, R.drawable.marker_museum_selected, R.drawable.marker_museum_prefered, R.drawable.marker_museum_prefered_selected},
            {R.drawable.marker_monument, R.drawable.marker_monument_selected, R.drawable.marker_monument_prefered, R.drawable.marker_monument_prefered_selected},
            {R.drawable.marker_street, R.drawable.marker_street_selected, R.drawable.marker_street_prefered, R.drawable.marker_street_prefered_selected},
            {R.drawable.marker_activity, R.drawable.marker_activity_selected, R.drawable.marker_activity_prefered, R.drawable.marker_activity_prefered_selected},
            {R.drawable.marker_hosting, R.drawable.marker_hosting_selected, R.drawable.marker_hosting_prefered, R.drawable.marker_hosting_prefered_selected},
            {R.drawable.marker_garden, R.drawable.marker_garden_selected, R.drawable.marker_garden_prefered, R.drawable.marker_garden_prefered_selected},
            {R.drawable.marker_prefered, R.drawable.marker_prefered_selected, R.drawable.marker_prefered_prefered, R.drawable.marker_prefered_prefered_selected}
    };

    /**
     * Rows are indexed by CategoriesList ordinal, so they must stay in the enum's declaration
     * order. Kinds 1 to 4 pick column kind - 1, and any other kind, such as 0 or 5, falls back to
     * column 0. Example: kind 3 reads column 2, the preferred marker.
     */
    public static int getMarker(CategoriesList category, int kind) {
        int[] markers = MARKERS[category.ordinal()];
        return (kind >= 1 && kind <= 4) ? markers[kind - 1] : markers[0];
    }

    /**
     * Loads the trail id from the API, with the user and, when known, the location. The trail stays
     * null when the request fails or the server answers an error.
     */
    public void loadData(String id) {
        String[] args;
        // Arguments are name/value pairs in order. "loc" is added only when a location is known,
        // written as "longitude,latitude".
        if (LocationController.getInstance().canGetLocation()) {
            args = new String[]{"ref", id, "user", MainController.getDeviceId(), "loc", LocationController.getInstance().getStringLocation()};
        } else {
            args = new String[]{"ref", id, "user", MainController.getDeviceId()};
        }
        try {
            JSONObject obj = RestUtils.readJsonFromUrl(RestUtils.GET, URL, args);
            // A null answer from readJsonFromUrl ends the load and leaves trail untouched.
            if (obj == null)
                return;
            JSONObject tour = obj.getJSONObject("tour");
            // A non-empty "error" inside tour, as for an unknown reference, ends the load before
            // trail is built.
            if (!RestUtils.getJsonString(tour, "error").isEmpty())
                return;
            // An empty duration or distance is replaced by "0", the value that marks none.
            String duration = RestUtils.getJsonString(tour, "duration");
            String distance = RestUtils.getJsonString(tour, "distance");
            // All arguments are evaluated before the assignment, so a JSONException while reading
            // the steps or nearby places leaves trail as it was.
            trail = new TrailDetails(
                    RestUtils.getJsonString(tour, "ref"),
                    RestUtils.getJsonString(tour, "name"),
                    RestUtils.getJsonString(tour, "author"),
                    RestUtils.getJsonString(tour, "description"),
                    duration.isEmpty() ? "0" : duration,
                    distance.isEmpty() ? "0" : distance,
                    RestUtils.getJsonString(tour, "sk"),
                    tour.has("tags") ? RestUtils.JsonArrayToStringArrayList(tour.getJSONArray("tags")) : new ArrayList<String>(),
                    String.format("%s,%s", RestUtils.getStringAtJsonArrayPos(tour, "location", 0), RestUtils.getStringAtJsonArrayPos(tour, "location", 1)),
                    places(tour, "steps"),
                    places(tour, "around"));
        } catch (JSONException | IOException e) {
            // JSON and IO errors are only logged; the caller sees the failure as a null or
            // unchanged getTrail().
            e.printStackTrace();
        }
    }

    private ArrayList<TrailPlace> places(JSONObject tour, String name) throws JSONException {
        ArrayList<TrailPlace> places = new ArrayList<>();
        // A missing array gives an empty list, and places keep the server's order.
        JSONArray array = tour.has(name) ? tour.getJSONArray(name) : new JSONArray();
        for (int i = 0; i < array.length(); i++) {
            places.add(place(array.getJSONObject(i)));
        }
        return places;
    }

    private TrailPlace place(JSONObject obj) throws JSONException {
        ArrayList<CategoriesList> categories = new ArrayList<>();
        JSONArray cat = obj.has("categories") ? obj.getJSONArray("categories") : new JSONArray();
        for (int i = 0; i < cat.length(); i++) {
            // Each number is used as an index into CategoriesList.values(), so 2 picks the third
            // constant. A number outside the enum throws ArrayIndexOutOfBoundsException.
            categories.add(CategoriesList.values()[cat.getInt(i)]);
        }
        ArrayList<Pair<String, String>> links = new ArrayList<>();
        JSONArray link = obj.has("links") ? obj.getJSONArray("links") : new JSONArray();
        for (int i = 0; i < link.length(); i++) {
            // Each link becomes a (type, url) pair, in server order.
            links.add(new Pair<>(RestUtils.getJsonString(link.getJSONObject(i), "type"), RestUtils.getJsonString(link.getJSONObject(i), "url")));
        }
        // The location pair is (position 0, position 1), which toLatLng reads as longitude then
        // latitude. A missing picture gives a RemoteImages with empty ids and no sizes.
        TrailPlace place = new TrailPlace(
                RestUtils.getJsonString(obj, "ref"),
                RestUtils.getJsonString(obj, "address"),
                categories,
                RestUtils.getJsonString(obj, "name"),
                RestUtils.getJsonString(obj, "description"),
                RestUtils.getJsonString(obj, "sk"),
                obj.has("tags") ? RestUtils.JsonArrayToStringArrayList(obj.getJSONArray("tags")) : new ArrayList<String>(),
                new Pair<>(RestUtils.getFloatAtJsonArrayPos(obj, "location", 0), RestUtils.getFloatAtJsonArrayPos(obj, "location", 1)),
                RestUtils.getJsonBoolean(obj, "hidden"),
                RestUtils.getJsonBoolean(obj, "starred"),
                (float) RestUtils.getJsonDouble(obj, "stoppingDuration"),
                RestUtils.getJsonString(obj, "type"),
                links,
                obj.has("picture") ? RemoteImages.remotesImageFromJson(obj.getJSONObject("picture"))
                        : new RemoteImages("", "", new TreeMap<Integer, String>()));
        // setRoute is called only for places that carry a "route" object.
        if (obj.has("route")) {
            JSONObject route = obj.getJSONObject("route");
            ArrayList<Pair<Float, Float>> coordinates = new ArrayList<>();
            JSONArray points = route.has("coordinates") ? route.getJSONArray("coordinates") : new JSONArray();
            for (int i = 0; i < points.length(); i++) {
                // Each point is a two-number array, kept in its given order and narrowed from
                // double to float.
                coordinates.add(new Pair<>((float) points.getJSONArray(i).getDouble(0), (float) points.getJSONArray(i).getDouble(1)));
            }
            place.setRoute(new TrailRoute(RestUtils.getJsonString(route, "destination"),
                    (float) RestUtils.getJsonDouble(route, "distance"), (float) RestUtils.getJsonDouble(route, "duration"), coordinates));
        }
        return place;
    }

    public TrailDetails getTrail() {
        return trail;
    }

    /**
     * The visible steps' points.
     */
    public ArrayList<LatLng> getCoordinates() {
        // Needs a loaded trail, else it throws NullPointerException.
        return toLatLng(trail.getNoHiddenstep());
    }

    public ArrayList<LatLng> getArroundCoordinates() {
        // Nearby places, in server order; this also needs a loaded trail.
        return toLatLng(trail.getArround());
    }

    private static ArrayList<LatLng> toLatLng(ArrayList<TrailPlace> places) {
        ArrayList<LatLng> coordinates = new ArrayList<>();
        for (TrailPlace place : places) {
            // Points hold longitude first, while LatLng takes latitude first, so second is passed
            // before first. Example: the point (2.3499, 48.8530) becomes LatLng(48.8530, 2.3499).
            coordinates.add(new LatLng(place.getPoint().second, place.getPoint().first));
        }
        return coordinates;
    }
}
