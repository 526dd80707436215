/*
 * Tests that the preferred places UserSettingController keeps for each trail survive a round trip
 * through its private file, and that an unreadable file gives an empty map. Before each test the
 * application context is set on MainController, and each controller is built after that.
 */
package com.soldavan.soldavan.Controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UserSettingControllerTest {

    @Before
    public void context() {
        MainController.setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void preferredPlacesAreWrittenAndReadBack() {
        // The first controller only writes. The second one, built after writeToFile, must read the
        // file, so these asserts check persistence and not memory.
        UserSettingController first = new UserSettingController();
        first.addInterest("seine", "louvre");
        first.addInterest("seine", "notre-dame");
        first.addInterest("marais", "vosges");
        // Removing the only place of "marais" removes the trail key itself, as the containsKey
        // assert below checks.
        first.removeInterest("marais", "vosges");
        first.writeToFile();

        UserSettingController next = new UserSettingController();
        assertTrue(next.isPrefered("seine", "louvre"));
        assertTrue(next.isPrefered("seine", "notre-dame"));
        assertFalse(next.isPrefered("marais", "vosges"));
        assertFalse(next.getAllUserInterest().containsKey("marais"));
        assertEquals(2, next.getUserInterestAtTrail("seine").size());
    }

    @Test
    public void anInvalidFileGivesNoPreferredPlaces() throws Exception {
        // Writes truncated JSON under the file name the controller reads, "user_preference.json",
        // so the next constructor meets a parse failure.
        try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("user_preference.json", Context.MODE_PRIVATE)) {
            out.write("{not json".getBytes());
        }
        assertTrue(new UserSettingController().getAllUserInterest().isEmpty());
    }
}
