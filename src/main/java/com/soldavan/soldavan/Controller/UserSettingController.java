/*
 * Keeps the user's chosen places for each tour in a map from tour id to place ids. The map is
 * loaded once from a private JSON file and written back on demand. The constructor, reached
 * through getInstance, creates the file with an empty tours array when it is absent; otherwise it
 * parses the file and feedList fills the map. addInterest and removeInterest change only the map,
 * and writeToFile rebuilds the JSON from it and overwrites the whole file.
 */
package com.soldavan.soldavan.Controller;

import android.content.Context;

import com.soldavan.soldavan.Utils.RestUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * UserSettingController: Controller avec behavior singleton
 * Son rôle: Gestion du fichier json de l'utilisateur
 *
 * Comment ça marche:
 * fileName: est le nom du fichier json qui contient les informations de préférence des utilisateurs
 * dataInterest: Permet de mieux gérer les activités de ce controller en transitant par un data structure
 * instance: Gestion du singleton
 *
 * Le fichier contient:
 * {
 *    "tours": [
 *        {"id": id_tour, "places": [id_place, ...]},
 *        .......
 *    ]
 * }
 * */

public class UserSettingController {

    private static final String fileName = "user_preference.json";

    private File file;
    private HashMap<String, ArrayList<String>> dataInterest;
    //to use as a Singleton
    private static UserSettingController instance = null;

    public UserSettingController(){

        dataInterest = new HashMap<>();

        JSONObject obj = null;

        // On first run the file is created with an empty tours array and obj stays null, so
        // feedList leaves the map empty.
        if (!fileExistance(fileName)) {
            try {
                FileOutputStream outputStream = getFileOutputStream();
                outputStream.write("{\n    \"tours\" : [\n        \n    ]\n}".getBytes());
                outputStream.flush();
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            obj = FileInputStreamToJsonObject();
        }
        feedList(obj);
    }

    /**
     * Creates the instance on the first call, and every later call returns that same object and
     * its in-memory map.
     */
    public static UserSettingController getInstance(){

        if(instance == null)
            instance = new UserSettingController();

        return instance;
    }

    public boolean fileExistance(String fname){
        File file = MainController.getContext().getFileStreamPath(fname);
        return file.exists();
    }

    public boolean isPrefered(String id, String pId){
        // False both when the tour has no entry and when its list lacks the place.
        return dataInterest.get(id) != null && dataInterest.get(id).contains(pId);
    }

    /**
     * Stores the whole current map, so edits made through addInterest or removeInterest reach the
     * file only when this is called.
     */
    public void writeToFile(){
        JSONObject obj = HashMapToJsonObject();
        FileOutputStream outputStream = getFileOutputStream();
        try {
            outputStream.write(obj.toString().getBytes());
            outputStream.flush();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends a new tour entry whose places array starts with val. HashMapToJsonObject calls it
     * only for a tour's first place, so each tour appears once.
     */
    private void addTour(String id, String val, JSONObject obj) {

        try {
            JSONObject id_tour = new JSONObject();
            JSONArray array = new JSONArray();

            array.put(val);

            id_tour.put("id", id);
            id_tour.put("places", array);

            obj.getJSONArray("tours").put(id_tour);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends val to the places of each tour entry whose id matches. Without an entry made earlier
     * by addTour, nothing is added.
     */
    private void addPlaces(String id, String val, JSONObject obj) {

        try {
            JSONArray array = obj.getJSONArray("tours");

            for (int n = 0; n < array.length(); n++) {
                JSONObject object = array.getJSONObject(n);
                String tmp_id = RestUtils.getJsonString(object, "id");
                if (tmp_id.compareTo(id) == 0) {
                    object.getJSONArray("places").put(val);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONObject FileInputStreamToJsonObject(){
        String strfile = FileInputStreamToString();
        JSONObject obj = null;
        try {
            obj = new JSONObject(strfile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Reads one byte at a time and appends each byte as one char, until read returns -1 at end of
     * stream.
     */
    public String FileInputStreamToString(){
        FileInputStream stream = getFileInputStream();
        StringBuilder sb = new StringBuilder();

        try {
            while(true){
                int Char = stream.read();
                if(Char == -1)
                    break;
                sb.append((char)Char);
            }
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    public FileInputStream getFileInputStream(){
        FileInputStream stream = null;
        try {
            stream = MainController.getContext().openFileInput(fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stream;
    }

    public JSONObject HashMapToJsonObject(){
        Set<String> cles = dataInterest.keySet();
        Iterator<String> it = cles.iterator();

        // Starts from the same empty document the constructor writes.
        String init = "{\n    \"tours\" : [\n        \n    ]\n}";
        JSONObject obj = null;
        try {
            obj = new JSONObject(init);
            while (it.hasNext()) {
                String tour_id = it.next();
                ArrayList<String> id_places = dataInterest.get(tour_id);

                // Example: {"t1": ["p1", "p2"]} adds p1 through addTour and p2 through addPlaces,
                // giving {"tours":[{"id":"t1","places":["p1","p2"]}]}. A tour with an empty list
                // produces no entry.
                for (int i = 0; i < id_places.size(); i++) {
                    if (i == 0) {
                        addTour(tour_id, id_places.get(i), obj);
                    } else {
                        addPlaces(tour_id, id_places.get(i), obj);
                    }
                }
            }
        } catch(JSONException e){
            e.printStackTrace();
        }
        return obj;
    }

    public void feedList(JSONObject obj){

        if(obj != null){

            try {

                JSONArray array = obj.getJSONArray("tours");

                for (int n = 0; n < array.length(); n++)
                {
                    JSONObject object = array.getJSONObject(n);
                    String id = RestUtils.getJsonString(object, "id");
                    // Entries with an empty id are skipped, and a repeated id replaces the places
                    // read for it earlier.
                    if(!id.isEmpty()){
                        JSONArray arr = object.getJSONArray("places");

                        ArrayList<String> data = new ArrayList<>();

                        for(int i=0; i<arr.length(); i++){
                            data.add(arr.getString(i));
                        }
                        dataInterest.put(id, data);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    public FileOutputStream getFileOutputStream(){
        FileOutputStream stream = null;
        try {
            // MODE_PRIVATE replaces any existing content, so each write stores the full document.
            stream = MainController.getContext().openFileOutput(fileName, Context.MODE_PRIVATE);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stream;
    }

    public HashMap<String, ArrayList<String>> getAllUserInterest(){
        // Returns the live map, so changes made through it alter what writeToFile saves.
        return  dataInterest;
    }

    public ArrayList<String> getUserInterestAtTrail(String id){
        return dataInterest.get(id);
    }

    /**
     * Adds the place even when it is already listed, so duplicates can be stored. It always
     * returns true.
     */
    public boolean addInterest(String idTrail, String idPlace){
        if(dataInterest.get(idTrail) == null){
            ArrayList<String> data = new ArrayList<>();
            data.add(idPlace);
            dataInterest.put(idTrail, data);
        }
        else{
            dataInterest.get(idTrail).add(idPlace);
        }
        return true;
    }

    public boolean removeInterest(String idTrail, String idPlace){
        // Requires that the tour has an entry containing idPlace, and only the first occurrence is
        // removed. A missing tour throws NullPointerException. A missing place gives index -1, and
        // remove then throws IndexOutOfBoundsException.
        dataInterest.get(idTrail).remove(dataInterest.get(idTrail).indexOf(idPlace));
        return true;
    }

}
