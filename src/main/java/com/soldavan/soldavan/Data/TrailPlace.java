/*
 * Holds one stop of a trail: its identity, address, categories, text, tags, a coordinate pair,
 * hidden and starred flags, stopping duration, type, images and links. The constructor copies its
 * arguments and scans the links list to pull the offer, Wikipedia and website URLs into their own
 * fields. route and mapbox_id are not set by the constructor and stay null until their setters
 * run. TrailDetails reads hidden and route to merge hidden stops into the visible stop before
 * them.
 */
package com.soldavan.soldavan.Data;

import android.util.Pair;

import com.soldavan.soldavan.Enum.CategoriesList;

import java.util.ArrayList;

public class TrailPlace {

    public static final int PLACES = 0;
    public static final int ARROUND = 1;

    private String id;
    private String address;
    private ArrayList<CategoriesList> categories;
    private String name;
    private String description;
    private String sk;
    private ArrayList<String> tags;
    private ArrayList<Pair<String, String>> links;
    /**
     * These three fields default to "", so their getters return "" when the links list holds no
     * entry of that kind.
     */
    private String wiki_links = "";
    private String website_link = "";
    private String offer_link = "";
    /**
     * Set only through setRoute; TrailDetails replaces it with the merged route of any hidden
     * places that follow this one.
     */
    private TrailRoute route;
    private Pair<Float, Float> point;
    private String mapbox_id;
    /**
     * When true, TrailDetails leaves this place out of its visible list and appends its route to
     * the previous visible place.
     */
    private boolean hidden;
    private boolean starred;
    private float stopping_duration;
    private String type;
    private RemoteImages images;

    public TrailPlace(String id, String address, ArrayList<CategoriesList> categories,
                      String name, String description, String sk, ArrayList<String> tags,
                      Pair<Float, Float> point, boolean hidden, boolean starred,
                      float stopping_duration, String type, ArrayList<Pair<String, String>> links, RemoteImages images) {
        this.id = id;
        this.address = address;
        this.categories = categories;
        this.name = name;
        this.description = description;
        this.sk = sk;
        this.tags = tags;
        this.point = point;
        this.starred = starred;
        this.hidden = hidden;
        this.stopping_duration = stopping_duration;
        this.type = type;

        this.links = links;
        this.images = images;
        // links must be non-null, since isEmpty is called on it. Each pair is read as (kind, url),
        // and kinds must match "offer", "wikipedia" or "website" exactly, case included. A later
        // pair of the same kind overwrites an earlier one, and other kinds are kept only in links.
        if (!this.links.isEmpty()) {
            for (int i = 0; i < this.links.size(); i++) {
                if (links.get(i).first.compareTo("offer") == 0) {
                    this.offer_link = links.get(i).second;
                }
                if (links.get(i).first.compareTo("wikipedia") == 0) {
                    this.wiki_links = links.get(i).second;
                }
                if (links.get(i).first.compareTo("website") == 0) {
                    this.website_link = links.get(i).second;
                }
            }
        }
    }

    public RemoteImages getImages() {
        return images;
    }

    public void setImages(RemoteImages images) {
        this.images = images;
    }

    public String getOffer_link() {
        return offer_link;
    }

    public void setOffer_link(String offer_link) {
        this.offer_link = offer_link;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public float getStopping_duration() {
        return stopping_duration;
    }

    public void setStopping_duration(float stopping_duration) {
        this.stopping_duration = stopping_duration;
    }

    public boolean isStarred() {
        return starred;
    }

    public void setStarred(boolean starred) {
        this.starred = starred;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public String getMapbox_id() {
        return mapbox_id;
    }

    public void setMapbox_id(String mapbox_id) {
        this.mapbox_id = mapbox_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Pair<Float, Float> getPoint() {
        return point;
    }

    public void setPoint(Pair<Float, Float> point) {
        this.point = point;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public ArrayList<CategoriesList> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<CategoriesList> categories) {
        this.categories = categories;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSk() {
        return sk;
    }

    public void setSk(String sk) {
        this.sk = sk;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    /**
     * Returns null until setRoute has been called.
     */
    public TrailRoute getRoute() {
        return route;
    }

    public void setRoute(TrailRoute route) {
        this.route = route;
    }

    public ArrayList<Pair<String, String>> getLinks() {
        return links;
    }

    /**
     * Stores the list only. wiki_links, website_link and offer_link are derived in the constructor
     * alone, so they keep their earlier values.
     */
    public void setLinks(ArrayList<Pair<String, String>> links) {
        this.links = links;
    }

    public String getWiki_links() {
        return wiki_links;
    }

    public void setWiki_links(String wiki_links) {
        this.wiki_links = wiki_links;
    }

    public String getWebsite_link() {
        return website_link;
    }

    public void setWebsite_link(String website_link) {
        this.website_link = website_link;
    }

    @Override
    public String toString() {
        // The text leaves out images and offer_link.
        return "TrailPlace{" +
                "id='" + id + '\'' +
                ", address='" + address + '\'' +
                ", categories=" + categories +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", sk='" + sk + '\'' +
                ", tags=" + tags +
                ", links=" + links +
                ", wiki_links='" + wiki_links + '\'' +
                ", website_link='" + website_link + '\'' +
                ", route=" + route +
                ", point=" + point +
                ", mapbox_id='" + mapbox_id + '\'' +
                ", hidden=" + hidden +
                ", starred=" + starred +
                ", stopping_duration=" + stopping_duration +
                ", type='" + type + '\'' +
                '}';
    }
}
