/*
 * Stand-in for the trail API (RestUtils.URL, https://api.trailapp.example/), which cannot be had here:
 * a small HTTPS server on localhost answering from trails.json beside it, with a self-signed
 * certificate for localhost made with keytool (localhost.p12, password "trailapi").
 * GET api/tours (cat, user, loc), GET api/tour (ref, user, loc), GET api/stat/inapp/link (link,
 * place, user, time; each report is recorded, see getReports) and the thumbnails under thumbs/.
 */
package trailapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrailApiServer {

    private static final char[] PASSWORD = "trailapi".toCharArray();
    private static final double EARTH_RADIUS = 6371000;

    private final JSONObject data;
    private final KeyStore keyStore;
    private final HttpsServer server;
    private final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    public TrailApiServer() throws Exception {
        data = new JSONObject(new String(read("trails.json"), StandardCharsets.UTF_8));
        keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = TrailApiServer.class.getResourceAsStream("localhost.p12")) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/api/tours", new JsonHandler() {
            @Override
            JSONObject answer(Map<String, String> query) throws JSONException {
                return tours(query);
            }
        });
        server.createContext("/api/tour", new JsonHandler() {
            @Override
            JSONObject answer(Map<String, String> query) throws JSONException {
                return tour(query);
            }
        });
        server.createContext("/api/stat/inapp/link", new JsonHandler() {
            @Override
            JSONObject answer(Map<String, String> query) throws JSONException {
                reports.add(query);
                return new JSONObject().put("recorded", reports.size());
            }
        });
        server.createContext("/thumbs/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String name = exchange.getRequestURI().getPath().substring(1);
                byte[] body = read(name);
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                if (body != null) {
                    exchange.getResponseBody().write(body);
                }
                exchange.close();
            }
        });
        server.start();
    }

    /** The base URL to give RestUtils.URL. */
    public String getUrl() {
        return "https://localhost:" + server.getAddress().getPort() + "/";
    }

    /** The statistics reports received so far, each the query of one request. */
    public List<Map<String, String>> getReports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    /**
     * Makes this run's HTTPS connections trust the server's certificate as well as the JVM's own
     * trusted certificates.
     */
    public void trust() throws Exception {
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        Path cacerts = Paths.get(System.getProperty("java.home"), "lib", "security", "cacerts");
        if (Files.exists(cacerts)) {
            try (InputStream in = Files.newInputStream(cacerts)) {
                trusted.load(in, null);
            }
        } else {
            trusted.load(null, null);
        }
        trusted.setCertificateEntry("trailapi-localhost", keyStore.getCertificate("localhost"));
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(trusted);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(null, trust.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
    }

    /**
     * The subcategories or the trails of the category path cat ("/a/b" or "a/b"), with each trail's
     * distance from loc ("lon,lat") when it is given.
     */
    JSONObject tours(Map<String, String> query) throws JSONException {
        JSONObject category = new JSONObject();
        JSONArray items = new JSONArray();
        JSONObject node = findCategory(query.get("cat"));
        if (node == null) {
            category.put("content", "");
            category.put("error", "Catégorie inconnue : " + query.get("cat"));
        } else if (node.has("categories")) {
            category.put("content", "category");
            category.put("error", "");
            JSONArray children = node.getJSONArray("categories");
            for (int i = 0; i < children.length(); i++) {
                JSONObject child = children.getJSONObject(i);
                JSONObject item = new JSONObject();
                item.put("ref", child.getString("name"));
                item.put("name", child.getString("name"));
                if (child.has("picture")) {
                    item.put("picture", picture(child.getJSONObject("picture")));
                }
                items.put(item);
            }
        } else {
            category.put("content", "tours");
            category.put("error", "");
            JSONArray refs = node.getJSONArray("tours");
            for (int i = 0; i < refs.length(); i++) {
                JSONObject tour = findTour(refs.getString(i));
                JSONObject item = new JSONObject();
                item.put("ref", tour.getString("ref"));
                item.put("name", tour.getString("name"));
                item.put("duration", totals(tour)[1]);
                item.put("location", tour.getJSONArray("location"));
                item.put("picture", picture(tour.getJSONObject("picture")));
                if (query.containsKey("loc")) {
                    item.put("distanceFromLocation", distance(query.get("loc"), tour.getJSONArray("location")));
                }
                items.put(item);
            }
        }
        category.put("items", items);
        return new JSONObject().put("category", category);
    }

    /** The whole trail ref, its distance and duration summed from its steps. */
    JSONObject tour(Map<String, String> query) throws JSONException {
        JSONObject found = findTour(query.get("ref"));
        if (found == null) {
            return new JSONObject().put("tour", new JSONObject().put("error", "Parcours inconnu : " + query.get("ref")));
        }
        JSONObject tour = new JSONObject(found.toString());
        tour.put("error", "");
        long[] totals = totals(tour);
        tour.put("distance", totals[0]);
        tour.put("duration", totals[1]);
        tour.put("picture", picture(tour.getJSONObject("picture")));
        for (String list : new String[]{"steps", "around"}) {
            JSONArray places = tour.optJSONArray(list);
            for (int i = 0; places != null && i < places.length(); i++) {
                JSONObject place = places.getJSONObject(i);
                if (place.has("picture")) {
                    place.put("picture", picture(place.getJSONObject("picture")));
                }
            }
        }
        return new JSONObject().put("tour", tour);
    }

    private JSONObject findCategory(String path) throws JSONException {
        if (path == null) {
            return null;
        }
        JSONObject node = data;
        for (String name : path.split("/")) {
            if (name.isEmpty()) {
                continue;
            }
            JSONArray children = node.optJSONArray("categories");
            node = null;
            for (int i = 0; children != null && i < children.length(); i++) {
                if (children.getJSONObject(i).getString("name").equals(name)) {
                    node = children.getJSONObject(i);
                }
            }
            if (node == null) {
                return null;
            }
        }
        return node == data ? null : node;
    }

    private JSONObject findTour(String ref) throws JSONException {
        JSONArray tours = data.getJSONArray("tours");
        for (int i = 0; i < tours.length(); i++) {
            if (tours.getJSONObject(i).getString("ref").equals(ref)) {
                return tours.getJSONObject(i);
            }
        }
        return null;
    }

    /** {distance in metres, duration in seconds}: the routes plus the stops. */
    private static long[] totals(JSONObject tour) throws JSONException {
        double distance = 0;
        double duration = 0;
        JSONArray steps = tour.getJSONArray("steps");
        for (int i = 0; i < steps.length(); i++) {
            JSONObject step = steps.getJSONObject(i);
            duration += step.optDouble("stoppingDuration", 0);
            if (step.has("route")) {
                distance += step.getJSONObject("route").optDouble("distance", 0);
                duration += step.getJSONObject("route").optDouble("duration", 0);
            }
        }
        return new long[]{Math.round(distance), Math.round(duration)};
    }

    /** Great-circle distance in metres from loc ("lon,lat") to a [lon, lat] point. */
    static long distance(String loc, JSONArray point) throws JSONException {
        String[] lonLat = loc.split(",");
        double lat1 = Math.toRadians(Double.parseDouble(lonLat[1]));
        double lat2 = Math.toRadians(point.getDouble(1));
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(point.getDouble(0) - Double.parseDouble(lonLat[0]));
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        return Math.round(2 * EARTH_RADIUS * Math.asin(Math.sqrt(a)));
    }

    /** A copy of picture whose thumbnail urls point at this server. */
    private JSONObject picture(JSONObject picture) throws JSONException {
        JSONObject copy = new JSONObject(picture.toString());
        JSONObject thumbs = copy.optJSONObject("thumbs");
        if (thumbs != null) {
            for (java.util.Iterator<String> width = thumbs.keys(); width.hasNext(); ) {
                JSONObject thumb = thumbs.getJSONObject(width.next());
                thumb.put("url", getUrl() + thumb.getString("url"));
            }
        }
        return copy;
    }

    private abstract static class JsonHandler implements HttpHandler {

        abstract JSONObject answer(Map<String, String> query) throws JSONException;

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                reply(exchange, answer(query(exchange)));
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static void reply(HttpExchange exchange, JSONObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] read(String name) throws IOException {
        try (InputStream in = TrailApiServer.class.getResourceAsStream(name)) {
            return in == null ? null : in.readAllBytes();
        }
    }
}
