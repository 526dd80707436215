/*
 * Tests TrailListController in two parts. The first is the static split of a navigation path into
 * a parent path and a last category. The second loads trails for a category from the test server
 * that AppRun starts, after MainController has been given the application context.
 */
package com.soldavan.soldavan.Controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.soldavan.soldavan.AppRun;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrailListControllerTest {

    @Test
    public void backParameterSplitsParentPathAndLastCategory() {
        // The leading slash is dropped, so "/a/b/c" gives the parent "a/b" and the last category
        // "c".
        assertArrayEquals(new String[]{"a/b", "c"}, TrailListController.getBackParameter("/a/b/c"));
        // A path without a leading slash is split as it is, and the spaces inside names are kept.
        assertArrayEquals(new String[]{"En ce moment", "Balades"}, TrailListController.getBackParameter("En ce moment/Balades"));
        assertArrayEquals(new String[]{"", "a"}, TrailListController.getBackParameter("/a"));
        // "/" and "" both give two empty strings, so a root path has no parent and no category.
        assertArrayEquals(new String[]{"", ""}, TrailListController.getBackParameter("/"));
        assertArrayEquals(new String[]{"", ""}, TrailListController.getBackParameter(""));
    }

    @Test
    public void aBadItemIsDroppedAndReloadingAfterResetDoesNotDouble() throws Exception {
        AppRun.server();
        MainController.setContext(RuntimeEnvironment.getApplication());
        TrailListController controller = new TrailListController("Balades", "/En ce moment");
        // This item has a ref and a picture that the controller cannot use, so it is not added and
        // the list stays empty.
        controller.new_trail(new JSONObject("{\"ref\": \"bad\", \"picture\": \"none\"}"));
        assertEquals(0, controller.getTrail_list().size());

        controller.loadData("Balades");
        assertEquals("", controller.getError());
        // The type of the loaded category comes back as "tours".
        assertEquals("tours", controller.getCurrType());
        assertEquals(2, controller.getTrail_list().size());
        // The second load after reset still gives 2 trails, so the list is refilled and not
        // appended to.
        controller.reset();
        controller.loadData("Balades");
        assertEquals(2, controller.getTrail_list().size());
    }
}
