package com.soldavan.soldavan.Utils;

public class Format {

    /**
     * A null distance counts as 0. Values above 1000 give km with one decimal, so "1500" gives "
     * 1.5 km". A negative value gives null. Non-numeric input throws NumberFormatException.
     */
    public static String splitToMeter(String distance) {
        float double_distance = 0;

        if (distance != null) {
            double_distance = (float) Double.parseDouble(distance);
        }

        // one km = 1000 m
        String unit = "m";

        if (double_distance > 1000) {
            unit = "km";
        }

        if (double_distance > 1000) {
            if (double_distance >= 0.0f) {
                final String f = "  %.1f %s";
                return String.format(f, double_distance / 1000, unit);
            } else {
                return null;
            }
        } else {
            // Rounding happens only on the metre branch. The float prints with ".0", so "250.4"
            // gives "  250.0 m" and exactly 1000 stays "  1000.0 m".
            double_distance = (float) Math.round(double_distance);
            if (double_distance >= 0.0f) {
                final String f = "  %s %s";
                return String.format(f, String.valueOf(double_distance), unit);
            } else {
                return null;
            }
        }
    }

    /**
     * longVal is in seconds and is truncated to whole seconds. Seconds are computed but not shown.
     * Minutes are padded to two digits: 300 gives "05 min" and 3725 gives "1h02".
     */
    public static String splitToComponentTimes(double longVal)
    {
        int hours = (int) longVal / 3600;
        int remainder = (int) longVal - hours * 3600;
        int mins = remainder / 60;
        remainder = remainder - mins * 60;
        int secs = remainder;

        String mUnit = "";
        if(mins < 10) {
            mUnit = "0";
        }

        // under one hour only minutes are shown
        if (hours < 1) {
            return String.format("%s%d min", mUnit, mins);
        } else {
            return String.format("%dh%s%d", hours, mUnit, mins);
        }
    }
}
