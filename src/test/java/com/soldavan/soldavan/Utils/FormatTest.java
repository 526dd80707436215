/*
 * Tests how Format turns a distance string into metres or kilometres and a number of seconds into
 * minutes or hours.
 */
package com.soldavan.soldavan.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class FormatTest {

    @Test
    public void distancesInMetresUpToOneKilometreThenInKilometres() {
        // 250.4 comes out as "250.0", and every result starts with two spaces.
        assertEquals("  250.0 m", Format.splitToMeter("250.4"));
        // Exactly 1000 stays in metres. Only values above it switch to km.
        assertEquals("  1000.0 m", Format.splitToMeter("1000"));
        // The expectation is built with String.format, so the decimal separator follows the
        // default locale.
        assertEquals(String.format("  %.1f km", 1.5f), Format.splitToMeter("1500"));
        // Null counts as zero, while a negative distance gives null.
        assertEquals("  0.0 m", Format.splitToMeter(null));
        assertNull(Format.splitToMeter("-3"));
    }

    @Test
    public void durationsInMinutesUnderAnHourThenHoursAndMinutes() {
        assertEquals("05 min", Format.splitToComponentTimes(300));
        // 3599 s is 59 min 59 s. The seconds are cut off, not rounded.
        assertEquals("59 min", Format.splitToComponentTimes(3599));
        assertEquals("1h00", Format.splitToComponentTimes(3600));
        assertEquals("1h02", Format.splitToComponentTimes(3725));
        assertEquals("12h30", Format.splitToComponentTimes(45000));
    }
}
