/*
 * Static helpers for the REST API at URL and for reading JSON. They include a network check, JSON
 * getters that fall back to a default when a key is missing, an array copy that skips one index,
 * and HTTPS request builders. readJsonFromUrl opens a connection through getHttpsUrlConnection on
 * URL plus a path, reads the whole body as UTF-8 and parses it as a JSONObject. GET requests carry
 * their parameters as a query string, and other verbs send none.
 */
package com.soldavan.soldavan.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.soldavan.soldavan.Controller.MainController;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestUtils {

    // http verbs
    public static String GET = "GET";
    public static String POST = "POST";
    public static String PUT = "PUT";
    public static String DELETE = "DELETE";

    // params
    public static String URL = "https://api.trailapp.example/";

    /**
     * Parse InputStream to String
     * @param rd
     * @return StringBuilder to String
     * @throws IOException
     */
    private static String readAll(Reader rd) throws IOException {
        // Reads one character at a time until end of stream (-1), so the whole body is held in
        // memory.
        StringBuilder sb = new StringBuilder();
        int cp;
        while ((cp = rd.read()) != -1) {
            sb.append((char) cp);
        }
        return sb.toString();
    }

    /**
     * Check if network is activate
     * @return boolean
     */
    public static boolean isNetworkAvailable() {

        // Requires MainController.getContext() to be set. The result is false when there is no
        // active network or it is not connected.
        ConnectivityManager connectivityManager =
                (ConnectivityManager) MainController.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    // getters for json file
    public static Float getFloatAtJsonArrayPos(JSONObject obj, String name, int pos) throws JSONException {
        // Reads the element as text and parses it; a missing key gives 0, and a position out of
        // range throws JSONException. For example, name "c" on {"c":["1.5","2"]} at pos 0 gives
        // 1.5.
        return obj.has(name) ? Float.valueOf(obj.getJSONArray(name).getString(pos)) : 0;
    }

    public static String getStringAtJsonArrayPos(JSONObject obj, String name, int pos) throws JSONException {
        // Unlike getJsonString, a missing key gives null here rather than "".
        return obj.has(name) ? obj.getJSONArray(name).getString(pos) : null;
    }

    public static ArrayList<String> JsonArrayToStringArrayList(JSONArray array) throws JSONException {
        ArrayList<String> list =  new ArrayList<>();
        for(int i = 0 ; i < array.length(); i++){
            list.add(array.getString(i));
        }
        return list;
    }

    public static double getJsonDouble(JSONObject obj, String name) throws JSONException {
        return obj.has(name) ? obj.getDouble(name) : 0;
    }

    public static JSONArray removeJsonObjectAtJsonArrayIndex(JSONArray source, int index) throws JSONException {

        // An index outside 0 to length-1 throws, so an empty source always throws.
        if (index < 0 || index > source.length() - 1){
            throw new IndexOutOfBoundsException();
        }

        // Builds a new array and leaves source unchanged. For example, [a,b,c] with index 1 gives
        // [a,c].
        JSONArray copy = new JSONArray();
        int count = source.length();
        for(int i = 0; i < count; i++) {
            if(i != index) {
                copy.put(source.get(i));
            }
        }

    return copy;
    }

    public static boolean getJsonBoolean(JSONObject obj, String name) throws JSONException {
        // A missing key gives false.
        return obj.has(name) && obj.getBoolean(name);
    }

    public static String getJsonString(JSONObject obj, String name) throws JSONException {
        return obj.has(name) ? obj.getString(name) : "";
    }

    /**
     * Get json from uri with string http verbs
     * @param type
     * @param txt_url
     * @return JSONObject json
     * @throws IOException
     * @throws JSONException
     */
    public static JSONObject readJsonFromUrl(String type, String txt_url, String[] param)
            throws IOException, JSONException {
        URLConnection connection = getHttpsUrlConnection(type, URL + txt_url, param);

        if (connection == null) return null;

        BufferedReader rd = new BufferedReader(new InputStreamReader(connection.getInputStream(),
                Charset.forName("UTF-8")));

        String jsonText = readAll(rd);
        // A body that is not a JSON object throws JSONException.
        return new JSONObject(jsonText);
    }

    private static String formatWithParameter(String url, String[] param) {
        // param holds name/value pairs: (("param1","ABC"),("param2","XYZ"))
        for (int i  = 0; i < param.length; i += 2) {
            Uri uri = Uri.parse(url).buildUpon()
                    .appendQueryParameter(param[i], param[i + 1])
                    .build();

            url = uri.toString();
        }
        return url;
    }

    public static URLConnection sendPlainTextHttpRequest(String type, String txt_url, String[] param) throws IOException {
        // Unlike getHttpsUrlConnection, this method prefixes the base URL itself. For verbs other
        // than GET, param is ignored.
        if (type.equals(RestUtils.GET)) {
            txt_url = formatWithParameter(URL + txt_url, param);
        } else {
            txt_url = URL + txt_url;
        }

        HttpsURLConnection connection = (HttpsURLConnection) new URL(txt_url).openConnection();

        connection.setRequestMethod(type);

        connection.setRequestProperty("Content-Type", "text/plain");

        connection.connect();
        // Reads and discards the whole response so that the request completes before the
        // connection is returned for status checks.
        BufferedReader rd = new BufferedReader(new InputStreamReader(connection.getInputStream(),
                Charset.forName("UTF-8")));

        readAll(rd);

        return connection;
    }

    /**
     * txt_url must already be a full https URL, or the cast throws ClassCastException. The body is
     * left for the caller to read.
     */
    public static URLConnection getHttpsUrlConnection(String type, String txt_url, String[] param) throws IOException {
        if (type.equals(RestUtils.GET)) {
            txt_url = formatWithParameter(txt_url, param);
        }

        HttpsURLConnection connection = (HttpsURLConnection) new URL(txt_url).openConnection();

        connection.setRequestMethod(type);

        connection.setRequestProperty("Content-Type", "application/json");
        connection.connect();

        return connection;
    }
}
