/*
 * Robolectric test of SettingsController's preference round trip for the telemetry key.
 */
package com.soldavan.soldavan.Controller;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsControllerTest {

    @Test
    public void aStoredTextValueIsReadBackAsABooleanElseTheDefault() {
        // SettingsController reads preferences through MainController's context, so the context
        // must be set before the first call.
        MainController.setContext(RuntimeEnvironment.getApplication());
        String key = SettingsController.getSettingsKey()[0];
        // The key is not stored yet, so each read returns the default it is given: true, then
        // false.
        assertTrue(SettingsController.getInstance().getBooleanSetting(key, SettingsController.getTelemetryDefaultStatus()));
        assertFalse(SettingsController.getInstance().getBooleanSetting(key, false));

        // Once a boolean is stored, it overrides either default.
        SettingsController.getInstance().edit_setting(key, "false", Boolean.class);
        assertFalse(SettingsController.getInstance().getBooleanSetting(key, true));
        SettingsController.getInstance().edit_setting(key, "true", Boolean.class);
        assertTrue(SettingsController.getInstance().getBooleanSetting(key, false));
    }
}
