/*
 * Holds one remote image's file name, credit text and thumbnail URLs keyed by pixel width, and
 * picks the smallest thumbnail wider than a requested width. remotesImageFromJson builds the width
 * map as a TreeMap, and the picker depends on the ascending width order that map gives.
 */
package com.soldavan.soldavan.Data;

import android.util.Pair;

import com.soldavan.soldavan.Utils.RestUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteImages {
    private String thumb_id;
    private String wiki_credit;
    private Map<Integer, String> wiki_thumb;

    // Build RemoteImages object from json
    public static RemoteImages remotesImageFromJson(JSONObject jsonObject) throws JSONException {
        // A TreeMap keeps widths in ascending order, and a missing "thumbs" object leaves the map
        // empty. Every key must parse as an integer, or Integer.valueOf throws
        // NumberFormatException.
        Map<Integer, String> thumb = new TreeMap<Integer, String>();
        if (jsonObject.has("thumbs")) {
            JSONObject thumbs = jsonObject.getJSONObject("thumbs");
            Iterator<String> it = thumbs.keys();
            while(it.hasNext()) {
                String key = it.next();
                thumb.put(Integer.valueOf(key), thumbs.getJSONObject(key).getString("url"));
            }
        }
        // A missing "filename" or "credits" becomes "" through RestUtils.getJsonString.
        String filename = RestUtils.getJsonString(jsonObject, "filename");
        String wiki_credit = RestUtils.getJsonString(jsonObject, "credits");
        return  new RemoteImages(filename, wiki_credit, thumb);
    }

    public RemoteImages( String thumb_id, String wiki_credit, Map<Integer, String> wiki_thumb) {
        this.thumb_id = thumb_id;
        this.wiki_credit = wiki_credit;
        this.wiki_thumb = wiki_thumb;
    }


    /**
     * Returns (width as text, url) for the first entry whose width exceeds the argument. If no
     * entry does, it returns the last, widest entry, and on an empty map it returns ("", ""). With
     * widths 100, 320 and 640, a width of 300 gives 320, and a width of 640 gives 640 because no
     * key is strictly bigger.
     */
    public Pair<String, String> getImageBasedOnWidthStrictlyBigger(int width) {
        Pair<String, String> uri =  new Pair<>("","");
        for (Map.Entry<Integer, String> item : wiki_thumb.entrySet()) {
            int currMin = item.getKey() - width;
            uri =  new Pair<>(String.valueOf(item.getKey()), item.getValue());
            if (currMin > 0) {
                break;
            }
        }
        return uri;
    }

    public String getThumb_id() {
        return thumb_id;
    }

    public void setThumb_id(String thumb_id) {
        this.thumb_id = thumb_id;
    }

    public String getWiki_credit() {
        return wiki_credit;
    }

    public void setWiki_credit(String wiki_credit) {
        this.wiki_credit = wiki_credit;
    }

    public Map<Integer, String> getWiki_thumb() {
        return wiki_thumb;
    }

    public void setWiki_thumb(HashMap<Integer, String> wiki_thumb) {
        this.wiki_thumb = wiki_thumb;
    }
}
