package com.soldavan.soldavan;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.soldavan.soldavan.Controller.LocationController;
import com.soldavan.soldavan.Controller.UserSettingController;
import com.soldavan.soldavan.Utils.RestUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import java.util.concurrent.Callable;

import trailapi.TrailApiServer;

/**
 * What the tests share: the trail API stand-in, and waiting for the app's background work.
 */
public class AppRun {

    private static TrailApiServer server;

    /**
     * Starts the stand-in once and points RestUtils.URL at it; each test starts with no preferred
     * places loaded and no known location, as a fresh start of the app would, on a device that has
     * an Android id.
     */
    public static TrailApiServer server() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        ReflectionHelpers.setStaticField(UserSettingController.class, "instance", null);
        LocationController.getInstance().location = null;
        if (server == null) {
            server = new TrailApiServer();
            server.trust();
        }
        RestUtils.URL = server.getUrl();
        return server;
    }

    /** Runs the main looper until condition holds, while the app's threads work (10 s at most). */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }

    /** Waits for the stand-in to record a report of that link and place. */
    public static void waitForReport(final String link, final String place) throws Exception {
        waitUntil(() -> server.getReports().stream()
                .anyMatch(report -> link.equals(report.get("link")) && place.equals(report.get("place"))
                        && "0123456789abcdef".equals(report.get("user"))));
    }
}
