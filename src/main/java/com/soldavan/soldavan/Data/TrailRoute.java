/*
 * Value holder for one route, filled by TrailController from a step's "route" object; each getter
 * returns a stored value.
 */
package com.soldavan.soldavan.Data;

import android.util.Pair;

import java.util.ArrayList;

/**
 * Route from a step to the next one: destination, distance (m), duration (s) and [lon, lat] points.
 */
public class TrailRoute {

    private String destination_id;
    private float distance;
    private float duration;
    /**
     * Each pair is (longitude, latitude). The list is kept as passed, not copied, so later changes
     * by the caller show through getCoordinates.
     */
    private ArrayList<Pair<Float, Float>> coordinates;

    public TrailRoute(String destination_id, float distance, float duration, ArrayList<Pair<Float, Float>> coordinates) {
        this.destination_id = destination_id;
        this.distance = distance;
        this.duration = duration;
        this.coordinates = coordinates;
    }

    public String getDestination_id() {
        return destination_id;
    }

    public float getDistance() {
        return distance;
    }

    public float getDuration() {
        return duration;
    }

    public ArrayList<Pair<Float, Float>> getCoordinates() {
        return coordinates;
    }
}
