/*
 * Holds one trail's text fields, its display-ready duration and distance, its nearby places and
 * its list of visible stops. The constructor formats the raw duration (seconds) and distance
 * (meters) strings through Format. It also folds each hidden place's route into the route of the
 * visible place before it, using add, so each entry in noHiddenstep carries the full path to the
 * next visible stop.
 */
package com.soldavan.soldavan.Data;

import com.soldavan.soldavan.Utils.Format;

import java.util.ArrayList;

public class TrailDetails {

    /**
     * Filled only by the constructor. The entries are the caller's TrailPlace objects, and the
     * constructor may replace their routes.
     */
    private ArrayList<TrailPlace> noHiddenstep = new ArrayList<>();
    private ArrayList<TrailPlace> arround = new ArrayList<>();

    private String id;
    private String name;
    private String author;
    private String description;
    private String duration;
    private String distance;
    private String sk;
    private boolean isDuration;
    private boolean isDistance;
    private ArrayList<String> tags;
    private String location;

    public TrailDetails(String id, String name, String author, String description, String duration,
                        String distance, String sk, ArrayList<String> tags, String location,
                        ArrayList<TrailPlace> places, ArrayList<TrailPlace> around) {

        this.id = id;
        this.name = name;
        this.author = author;
        this.description = description;
        this.tags = tags;
        this.arround = around;

        // initialize duration
        this.duration = Format.splitToComponentTimes(Float.valueOf(duration));
        // Float.valueOf throws on a null or non-numeric duration. For example, "3725" is shown as
        // "1h02". isDuration is false only for the exact text "0", so "0.0" still counts as having
        // a duration.
        this.isDuration = duration.compareTo("0") != 0;
        // initialize distance
        this.distance = Format.splitToMeter(distance);
        // For example, "1500" gives "  1.5 km", and "850" gives "  850.0 m" because the rounded
        // value is kept as a float. isDistance is false only for the exact text "0".
        this.isDistance = distance.compareTo("0") != 0;

        this.sk = sk;

        // hidden steps are merged into the route of the previous visible step
        for (int i = 0; i < places.size(); i++) {
            // A hidden place that comes before any visible place, or that has no route, is
            // dropped. For example, A, h1 (hidden), h2 (hidden), B gives [A, B]. A's route then
            // holds h1's and then h2's coordinates after its own, with distances and durations
            // summed, and its destination becomes h2's.
            if (!places.get(i).isHidden()) {
                noHiddenstep.add(places.get(i));
            } else if (!noHiddenstep.isEmpty()
                    && !places.isEmpty()
                    && places.get(i).getRoute() != null
                    && noHiddenstep.get(noHiddenstep.size() - 1) != null) {
                // The merged route is set on the same TrailPlace object that was added to
                // noHiddenstep, so the caller sees the change.
                TrailRoute road =  add(noHiddenstep.get(noHiddenstep.size() - 1).getRoute(),
                        places.get(i).getRoute());
                noHiddenstep.get(noHiddenstep.size()-1).setRoute(road);
            }
        }

        this.location = location;
    }

    /**
     * Appends b's coordinates to the list that a.getCoordinates() returns, so a's list changes in
     * place. It then returns a route ending at b's destination that reuses that list, with
     * distance and duration summed; for example, distances 1200 and 300 give 1500.
     */
    public TrailRoute add(TrailRoute a, TrailRoute b) {
        a.getCoordinates().addAll(b.getCoordinates());
        return new TrailRoute(
                b.getDestination_id(), a.getDistance() + b.getDistance(),
                a.getDuration() + b.getDuration(), a.getCoordinates());
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDescription() {
        return description;
    }

    public ArrayList<TrailPlace> getNoHiddenstep() {
        return noHiddenstep;
    }

    public void setNoHiddenstep(ArrayList<TrailPlace> noHiddenstep) {
        this.noHiddenstep = noHiddenstep;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ArrayList<TrailPlace> getArround() {
        return arround;
    }

    public void setArround(ArrayList<TrailPlace> arround) {
        this.arround = arround;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public boolean isDuration() {
        return isDuration;
    }

    public boolean isDistance() {
        return isDistance;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    public String getSk() {
        return sk;
    }

    public void setSk(String sk) {
        this.sk = sk;
    }
}
