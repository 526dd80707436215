/*
 * Builds MainActivity fresh before each test and drives it with clicks and synthetic touches. The
 * results are read from its views, its dialog fragments and the intents it starts. openDialog
 * clicks a start-screen button, runs the main looper until idle and looks up the dialog fragment
 * by a tag equal to its title string. The settings test also reads the stored value from
 * SettingsController and the telemetry flag of MapboxEventManager.
 */
package com.soldavan.soldavan.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.mapbox.mapboxsdk.telemetry.MapboxEventManager;
import com.soldavan.soldavan.Controller.SettingsController;
import com.soldavan.soldavan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs 1, 10, 11, 12: the start screen and its three dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void start() {
        // setup takes the activity through create, start, resume and visible, so the views can be
        // clicked at once.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Reads the text of the TextView with this id under root. It fails if the view with that id is
     * not a TextView.
     */
    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * A shown DialogFragment is committed asynchronously. Without the idle call, findFragmentByTag
     * would not find it yet.
     */
    private View openDialog(int button, String tag) {
        activity.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }

    /**
     * Both times are now and the point is fixed at (10, 10), because only the action matters to
     * the tile.
     */
    private static MotionEvent touch(int action) {
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 10, 0);
    }

    @Test
    public void startShowsTitleTilesAndButtonsWithPressFeedback() {
        assertEquals(activity.getString(R.string.main_activity_title), text(activity.getWindow().getDecorView(), R.id.toolbar_title));
        assertEquals("En ce moment", text(activity.getWindow().getDecorView(), R.id.text_now));
        assertEquals("Autour de toi", text(activity.getWindow().getDecorView(), R.id.text_arround));
        assertEquals("Thèmes ou t'aimes pas ?", text(activity.getWindow().getDecorView(), R.id.text_theme));
        assertEquals("En visite à Paris", text(activity.getWindow().getDecorView(), R.id.text_visit));
        // The back arrow of the toolbar is hidden on the start screen.
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar_back).getVisibility());

        View tile = activity.findViewById(R.id.theme_ou_pas);
        // The touch goes to the tile, but the press feedback shows on its label: the alpha goes
        // below 1 on down and back to 1 on up.
        tile.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        assertTrue(activity.findViewById(R.id.text_theme).getAlpha() < 1f);
        tile.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
        assertEquals(1f, activity.findViewById(R.id.text_theme).getAlpha(), 0f);
        // Runs the tasks left on the main looper before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrailListActivity.class.getName(), next.getComponent().getClassName());
        // The next screen gets an empty path and the tile label as its category, and the start
        // screen finishes.
        assertEquals("", next.getStringExtra("path"));
        assertEquals("Thèmes ou t'aimes pas ?", next.getStringExtra("category"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsSwitchStartsFromStoredValueAndStoresChanges() {
        // The first settings key is the one the telemetry switch writes, as the asserts after the
        // click show.
        String key = SettingsController.getSettingsKey()[0];
        View dialog = openDialog(R.id.settings, activity.getString(R.string.setting));
        assertEquals(activity.getString(R.string.setting), text(dialog, R.id.toolbar_title));
        // a second tap while the dialog is open leaves it open
        assertEquals(dialog, openDialog(R.id.settings, activity.getString(R.string.setting)));
        Switch telemetry = dialog.findViewById(R.id.telemetrySettings);
        // With nothing stored yet, the switch starts checked.
        assertTrue(telemetry.isChecked());

        telemetry.performClick();
        // The default passed is true, so a false result proves that false was stored and not just
        // missing. The click also turns telemetry off at once.
        assertFalse(SettingsController.getInstance().getBooleanSetting(key, true));
        assertFalse(MapboxEventManager.getMapboxEventManager().isTelemetryEnabled());

        // Closing with the dialog's back arrow and opening it again builds a new view, which has
        // to take its state from the stored value.
        dialog.findViewById(R.id.toolbar_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialog = openDialog(R.id.settings, activity.getString(R.string.setting));
        assertFalse(((Switch) dialog.findViewById(R.id.telemetrySettings)).isChecked());

        ((Switch) dialog.findViewById(R.id.telemetrySettings)).performClick();
        // Here the default is false, so true proves the new value was stored.
        assertTrue(SettingsController.getInstance().getBooleanSetting(key, false));
        assertTrue(MapboxEventManager.getMapboxEventManager().isTelemetryEnabled());
    }

    @Test
    public void feedbackJoinsTheGroupAndWritesAMail() {
        View dialog = openDialog(R.id.feedback, activity.getString(R.string.feedback));
        // The join button opens the group page from the string resources with ACTION_VIEW.
        dialog.findViewById(R.id.fb_join_us).performClick();
        Intent group = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, group.getAction());
        assertEquals(activity.getString(R.string.facebook_group_url), group.getDataString());

        dialog.findViewById(R.id.contact_join_us).performClick();
        // The contact button wraps an ACTION_SENDTO mailto intent in a chooser titled with
        // mail_information.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.mail_information), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + activity.getString(R.string.contact_mail), mail.getDataString());
    }

    @Test
    public void informationButtonsOpenTheirPages() {
        View dialog = openDialog(R.id.information, activity.getString(R.string.information));
        // Each pair holds a button id and the string resource of the URL it opens.
        // getNextStartedActivity takes the intents in order, so each pass sees its own.
        int[][] buttons = {{R.id.newletter, R.string.newsletter_url}, {R.id.facebook, R.string.facebook_url},
                {R.id.twitter, R.string.twitter_url}};
        for (int[] button : buttons) {
            dialog.findViewById(button[0]).performClick();
            Intent page = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals(activity.getString(button[1]), page.getDataString());
        }
    }
}
