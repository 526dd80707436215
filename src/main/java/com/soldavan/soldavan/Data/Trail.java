/*
 * Holds one list entry's fields. The constructor formats duration and distance once through Format
 * and sets, for each, a flag telling whether a value was given.
 */
package com.soldavan.soldavan.Data;

import com.soldavan.soldavan.Utils.Format;

/**
 * One entry of a trail list: a trail or a subcategory.
 */
public class Trail {

    private String id;
    private String duration;
    private String location;
    private String name;
    private String distanceFromLocation;
    private boolean isDuration;
    private boolean isDistance;
    private RemoteImages images;

    public Trail(String id, String duration, String location, String name, String distanceFromLocation, RemoteImages images) {
        this.id = id;
        this.location = location;
        this.name = name;
        this.images = images;
        // Same rules as TrailDetails: only the exact string "0" means none.
        this.duration = Format.splitToComponentTimes(Float.valueOf(duration));
        // The check is on the text, not the number, so "0.0" still counts as a duration; distance
        // follows the same rule.
        this.isDuration = duration.compareTo("0") != 0;
        this.distanceFromLocation = Format.splitToMeter(distanceFromLocation);
        this.isDistance = distanceFromLocation.compareTo("0") != 0;
    }

    public String get_id() {
        return id;
    }

    public String getName() {
        return name;
    }

    public RemoteImages getImages() {
        return images;
    }

    public String getDistanceFromLocation() {
        return distanceFromLocation;
    }

    public String getFormattedDuration() {
        return duration;
    }

    public boolean isDuration() {
        return isDuration;
    }

    public boolean isDistance() {
        return isDistance;
    }
}
