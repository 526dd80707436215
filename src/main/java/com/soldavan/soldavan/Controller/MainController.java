/*
 * Holds the static context of the current screen and builds navigation around it: it starts
 * activities with string extras and a slide animation, fills the shared toolbar layout with a
 * title and an optional back button, and reads the device id. getDeviceId, and every controller
 * that reads MainController.getContext, needs setContext to have been called before. Each call to
 * setContext replaces the stored context.
 */
package com.soldavan.soldavan.Controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldavan.soldavan.R;

/**
 * MainController: garde le contexte de l'écran courant et lance les écrans, la barre d'outils et les dialogues.
 */
public class MainController {

    // side the new screen slides in from
    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    private static Context context;
    private static String currentCategories;

    public static void setContext(Context context) {
        MainController.context = context;
    }

    public static Context getContext() {
        return context;
    }

    public static void setCurrentCategories(String categories) {
        currentCategories = categories;
    }

    /**
     * The device's Android id, sent to the API as "user".
     */
    public static String getDeviceId() {
        // Reads the content resolver of the stored context, so it throws NullPointerException if
        // setContext has not run.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * With back true, the back arrow runs the activity's onBackPressed; with false, fillToolbar
     * gets null and hides the arrow. The activity's layout must contain head_toolbar.
     */
    public static void startToolbar(final AppCompatActivity activity, String title, boolean back) {
        fillToolbar((RelativeLayout) activity.findViewById(R.id.head_toolbar), title, back ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        } : null);
    }

    /**
     * Here the back arrow dismisses the dialog fragment instead of leaving an activity.
     */
    public static void startToolbarForDialogFragment(RelativeLayout head_toolbar, String title, final DialogFragment fragment) {
        fillToolbar(head_toolbar, title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.dismiss();
            }
        });
    }

    private static void fillToolbar(RelativeLayout head_toolbar, String title, View.OnClickListener back) {
        ((TextView) head_toolbar.findViewById(R.id.toolbar_title)).setText(title);
        View back_button = head_toolbar.findViewById(R.id.toolbar_back);
        // A null listener both hides the arrow and clears any listener left by an earlier fill of
        // the same toolbar.
        back_button.setVisibility(back == null ? View.GONE : View.VISIBLE);
        back_button.setOnClickListener(back);
    }

    /**
     * animationStyle is a style of window animations; 0 means none.
     */
    public static void startDialogFragment(DialogFragment fragment, int animationStyle) {
        // getDialog() returns the fragment's dialog only once it has been created, so call this
        // after the dialog exists.
        fragment.getDialog().getWindow().setWindowAnimations(animationStyle);
    }

    public static void startActivity(Activity activity, Class<?> cls, boolean finish, int side) {
        // Same as startActivityWithParameter with no extras.
        startActivityWithParameter(activity, cls, finish, side);
    }

    /**
     * parameters are name/value pairs put in the intent's extras.
     */
    public static void startActivityWithParameter(Activity activity, Class<?> cls, boolean finish, int side, String... parameters) {
        Intent intent = new Intent(activity, cls);
        // Reads the varargs two at a time, and an odd last name has no value and is dropped.
        // Example: ("ref", "seine", "tab") adds only ref=seine.
        for (int i = 0; i + 1 < parameters.length; i += 2) {
            intent.putExtra(parameters[i], parameters[i + 1]);
        }
        activity.startActivity(intent);
        // Any side other than LEFT, not only RIGHT, uses the right-side slide.
        if (side == LEFT) {
            // overridePendingTransition has to follow startActivity to apply to this transition.
            activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } else {
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
        // Finishing after the start removes this activity from the back stack, so pressing back on
        // the new screen does not return here.
        if (finish) {
            activity.finish();
        }
    }
}
