package com.soldavan.soldavan.Utils;

public class Format {

    /**
     * A null distance counts as 0. Values above 1000 give km with one decimal, so "1500" gives "
     * 1.5 km". A negative value gives null. Non-numeric input throws NumberFormatException.
     */
    public static String splitToMeter(String distance) {
        float meters = 0;

        if (distance != null) {
            meters = (float) Double.parseDouble(distance);
        }

        // one km = 1000 m
        String unit = "m";

        if (meters > 1000) {
            unit = "km";
        }

        if (meters > 1000) {
            if (meters >= 0.0f) {
                return String.format("  %.1f %s", meters / 1000, unit);
            } else {
                return null;
            }
        } else {
            // Rounding happens only on the metre branch. The float prints with ".0", so "250.4"
            // gives "  250.0 m" and exactly 1000 stays "  1000.0 m".
            meters = Math.round(meters);
            if (meters >= 0.0f) {
                return String.format("  %s %s", String.valueOf(meters), unit);
            } else {
                return null;
            }
        }
    }

    /**
     * seconds is truncated to whole seconds. Seconds are not shown.
     * Minutes are padded to two digits: 300 gives "05 min" and 3725 gives "1h02".
     */
    public static String splitToComponentTimes(double seconds)
    {
        int hours = (int) seconds / 3600;
        int remainder = (int) seconds - hours * 3600;
        int mins = remainder / 60;

        String minutePadding = "";
        if(mins < 10) {
            minutePadding = "0";
        }

        // under one hour only minutes are shown
        if (hours < 1) {
            return String.format("%s%d min", minutePadding, mins);
        } else {
            return String.format("%dh%s%d", hours, minutePadding, mins);
        }
    }
}
