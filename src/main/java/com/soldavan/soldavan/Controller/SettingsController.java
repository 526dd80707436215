/*
 * Reads and writes app preferences stored in the private "settings" file, and passes the telemetry
 * choice on to Mapbox. The preferences are fetched anew on each call through MainController's
 * context. Keys come from getSettingsKey, and reading a key that was never written returns the
 * caller's default.
 */
package com.soldavan.soldavan.Controller;

import android.content.Context;
import android.content.SharedPreferences;

import com.mapbox.mapboxsdk.telemetry.MapboxEventManager;
import com.soldavan.soldavan.R;

/**
 * SettingsController: singleton over the app's SharedPreferences.
 */
public class SettingsController {

    private static final String PREFERENCES = "settings";
    // [0]: telemetry of the map
    private static final String[] settingsKey = {"telemetry"};

    private static SettingsController instance = null;

    public static SettingsController getInstance() {
        if (instance == null)
            instance = new SettingsController();
        return instance;
    }

    private SharedPreferences getPreferences() {
        // Needs MainController.setContext first; the same file name always gives the same
        // preferences.
        return MainController.getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public boolean getBooleanSetting(String key, boolean defaultValue) {
        return getPreferences().getBoolean(key, defaultValue);
    }

    /**
     * Stores value converted to type: Boolean.class stores a boolean, any other type the text.
     */
    public void edit_setting(String key, String value, Class<?> type) {
        SharedPreferences.Editor editor = getPreferences().edit();
        if (type == Boolean.class) {
            // Boolean.parseBoolean accepts "true" in any letter case; every other text, "yes" or
            // "1" included, stores false.
            editor.putBoolean(key, Boolean.parseBoolean(value));
        } else {
            editor.putString(key, value);
        }
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following getBooleanSetting already sees the value.
        editor.apply();
    }

    public static String[] getSettingsKey() {
        // Returns the array itself, not a copy.
        return settingsKey;
    }

    public static boolean getTelemetryDefaultStatus() {
        return true;
    }

    public static void TelemetryRegistration(boolean enabled) {
        // Only forwards the choice to Mapbox's event manager; it does not store it in the
        // preferences.
        MapboxEventManager.getMapboxEventManager().setTelemetryEnabled(enabled);
    }

    public static String getToken() {
        return MainController.getContext().getString(R.string.map_access_token);
    }
}
