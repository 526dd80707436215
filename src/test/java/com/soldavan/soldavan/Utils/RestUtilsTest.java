/*
 * Tests the RestUtils helpers that read typed values from org.json objects, and their defaults for
 * missing keys. It also tests the helper that copies a JSONArray without one element.
 */
package com.soldavan.soldavan.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RestUtilsTest {

    @Test
    public void jsonHelpersReadValuesAndGiveDefaultsForMissingKeys() throws Exception {
        JSONObject obj = new JSONObject("{\"location\": [2.35, \"48.85\"], \"name\": \"Louvre\", \"hidden\": true, \"duration\": 90, \"tags\": [\"a\", \"b\"]}");
        // location holds a number and a numeric string. The float read converts both.
        assertEquals(2.35f, RestUtils.getFloatAtJsonArrayPos(obj, "location", 0), 0f);
        assertEquals(48.85f, RestUtils.getFloatAtJsonArrayPos(obj, "location", 1), 0f);
        // The string read at a position returns the stored string as it is.
        assertEquals("48.85", RestUtils.getStringAtJsonArrayPos(obj, "location", 1));
        assertEquals("Louvre", RestUtils.getJsonString(obj, "name"));
        assertEquals(90, RestUtils.getJsonDouble(obj, "duration"), 0);
        // The tags become an ArrayList of strings, compared through its toString.
        assertEquals("[a, b]", RestUtils.JsonArrayToStringArrayList(obj.getJSONArray("tags")).toString());

        // For missing keys each helper returns its default: 0f for a float, null for a string
        // inside an array, "" for a plain string, false and 0.
        JSONObject empty = new JSONObject();
        assertEquals(0f, RestUtils.getFloatAtJsonArrayPos(empty, "location", 0), 0f);
        assertNull(RestUtils.getStringAtJsonArrayPos(empty, "location", 0));
        assertEquals("", RestUtils.getJsonString(empty, "name"));
        assertFalse(RestUtils.getJsonBoolean(empty, "hidden"));
        assertEquals(0, RestUtils.getJsonDouble(empty, "duration"), 0);
    }

    @Test
    public void removeAtIndexCopiesWithoutItAndRefusesIndexesOutOfBounds() throws Exception {
        JSONArray source = new JSONArray("[\"a\", \"b\", \"c\"]");
        // The expected text follows JSONArray.toString, with no spaces.
        assertEquals("[\"a\",\"c\"]", RestUtils.removeJsonObjectAtJsonArrayIndex(source, 1).toString());
        assertEquals("[\"b\",\"c\"]", RestUtils.removeJsonObjectAtJsonArrayIndex(source, 0).toString());
        // After two removals the source still has 3 elements, so each call returns a new array.
        assertEquals(3, source.length());
        // Both −1 and 3 (equal to the length) must throw IndexOutOfBoundsException.
        for (int index : new int[]{-1, 3}) {
            try {
                RestUtils.removeJsonObjectAtJsonArrayIndex(source, index);
                fail("index " + index);
            } catch (IndexOutOfBoundsException expected) {
            }
        }
        try {
            // On an empty array even index 0 is out of range.
            RestUtils.removeJsonObjectAtJsonArrayIndex(new JSONArray(), 0);
            fail("empty");
        } catch (IndexOutOfBoundsException expected) {
        }
    }
}
