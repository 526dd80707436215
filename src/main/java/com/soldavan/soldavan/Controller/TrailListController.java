/*
 * Fetches the trails of one category from the tours API and keeps the parsed results in trail_list
 * for other screens to read. When a device location can be obtained, the request also sends it.
 * loadData builds the request through useGoodURL, reads the response's "category" object and
 * records its content type and error text. It then turns each entry of "items" into a Trail
 * through new_trail. Results pile up across calls until reset is called.
 */
package com.soldavan.soldavan.Controller;

import com.soldavan.soldavan.Data.RemoteImages;
import com.soldavan.soldavan.Data.Trail;
import com.soldavan.soldavan.R;
import com.soldavan.soldavan.Utils.RestUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * TrailListController: Utile pour récupérer les données dans l'API, en fonction des catégories.
 */

public class TrailListController {
    /**
     * error: message d'erreur lorsqu'on ne peut pas s'est connecter à l'API... ou toute autre connexion
     * currType: sert à savoir s'il est encore question de trail ou de location ...
     * PARAMETER_TITLE: les balises de paramètre de l'api
     * trail_list: liste actuelle des trails qui seront au besoin envoyer à la trailList activité globe ou la map
     */
    private String error = "";
    private String currType = "category";
    private String[] PARAMETER_TITLE = {"loc", "user", "cat", "dist"};
    private ArrayList<Trail> trail_list;

    private String URL = "api/tours";
    private String path;

    private String category;

    public TrailListController(String categories, String path){
        trail_list = new ArrayList<>();
        this.path = path == null ? "/" : path;
        this.category = categories;
    }

    public String getError() {return error;}
    public String getCurrType(){return currType;}

    /**
     * Splits a slash-separated path into its parent and its last segment, skipping empty segments
     * in the parent. For "/a/b/c" the split gives ["", "a", "b", "c"], index 0 is skipped, "a" and
     * "b" are joined with a slash, and the result is ["a/b", "c"]. A path that splits into
     * nothing, or whose last piece is empty, yields ["", ""].
     */
    public static String[] getBackParameter(String path){
        String[] url_parsed = path.split("/");
        StringBuilder categories = new StringBuilder();

        for(int i=0; i<url_parsed.length; i++){
            if(!url_parsed[i].equals("")) {

                if (i < url_parsed.length - 1) {
                    categories.append(url_parsed[i]);
                    // A slash follows every kept segment except the one just before the last, so
                    // for "a//b" the parent comes out as "a/".
                    if (i < url_parsed.length - 2) {
                        categories.append("/");
                    }
                }
            }

        }

        String cate = (url_parsed.length == 0 || (url_parsed[url_parsed.length-1]).isEmpty() ) ? "" : categories.toString();
        String last = (url_parsed.length == 0 || (url_parsed[url_parsed.length-1]).isEmpty() ) ? "" : url_parsed[url_parsed.length - 1];

        String[] list_string = new String[2];
        list_string[0] = cate;
        list_string[1] = last;
        return list_string;
    }

    /*
    * Getting data from API
    * par: type
    * */
    public void loadData(String type){
        // The no-internet message is preset and stays as the result when the network check fails
        // or no response object comes back. It is replaced only once the category object is read.
        error = MainController.getContext().getString(R.string.no_internet);
        MainController.setCurrentCategories(type);
        if (RestUtils.isNetworkAvailable()) {

            try {
                JSONObject obj = useGoodURL();

                if(obj == null)
                    return;

                JSONObject category = obj.getJSONObject("category");
                if(category == null){
                    return;
                }

                currType = RestUtils.getJsonString(category, "content");
                error = RestUtils.getJsonString(category, "error");
                // An empty error text from the response counts as success and lets the items be
                // parsed.
                if(error.isEmpty()) {
                    JSONArray arr = category.getJSONArray("items");

                    if (arr == null) {
                        return;
                    }

                    // Items are appended to the existing list, so call reset first to start from
                    // an empty one.
                    for (int i = 0; i < arr.length(); i++) {
                        new_trail(arr.getJSONObject(i));
                    }//fin for
                }
            } catch (JSONException | IOException e) {
                e.printStackTrace();
            }
        }
    }//Fin LoadData

    private JSONObject useGoodURL() throws IOException, JSONException {

        // With the default path "/" and a category "c", this gives "//c", which is sent as the cat
        // value.
        String url = path+"/"+category;

        String[] args;

        // Arguments alternate name and value. The loc pair is sent only when a location can be
        // obtained, otherwise only user and cat are sent.
        if (LocationController.getInstance().canGetLocation()) {
            args = new String[]{PARAMETER_TITLE[0], LocationController.getInstance().getStringLocation(), PARAMETER_TITLE[1], MainController.getDeviceId(), PARAMETER_TITLE[2], url};
        } else {
            args = new String[]{PARAMETER_TITLE[1], MainController.getDeviceId(), PARAMETER_TITLE[2], url};
        }

        return RestUtils.readJsonFromUrl(RestUtils.GET, URL, args);

    }

    public void new_trail(JSONObject innerObject){
        try {

            RemoteImages images = null;

            String id = RestUtils.getJsonString(innerObject, "ref");
            String duration = RestUtils.getJsonString(innerObject, "duration");
            String name = RestUtils.getJsonString(innerObject, "name");
            String distanceFromLocation = RestUtils.getJsonString(innerObject, "distanceFromLocation");
            String location = String.format("%s,%s", RestUtils.getStringAtJsonArrayPos(innerObject, "location", 0),RestUtils.getStringAtJsonArrayPos(innerObject, "location", 1));
            if(innerObject.has("picture")) {
                images = RemoteImages.remotesImageFromJson(innerObject.getJSONObject("picture"));
            }
            trail_list.add(
                    new Trail(
                            id,
                            (duration.isEmpty()) ? "0" : duration ,
                            location,
                            name,
                            (distanceFromLocation.isEmpty()) ? "0" : distanceFromLocation, images)
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void reset(){
        // Replaces the list instead of clearing it, so a list taken earlier from getTrail_list
        // keeps its old contents.
        trail_list = new ArrayList<>();
    }

    public ArrayList<Trail> getTrail_list() {
        // Returns the live list, not a copy.
        return trail_list;
    }
}
