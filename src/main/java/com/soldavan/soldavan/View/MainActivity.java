/*
 * Home screen that wires four category tiles and three toolbar icons. Each tile opens
 * TrailListActivity through MainController, passing a fixed category label. Each icon shows one of
 * three dialog fragments that are created once in the constructor and reused for the life of the
 * activity. onCreate registers this activity with MainController before the other controller
 * calls, then sets the layout before any findViewById lookup, and attaches the DrawableUtils touch
 * listeners after the click listeners.
 */
package com.soldavan.soldavan.View;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldavan.soldavan.Controller.MainController;
import com.soldavan.soldavan.CustomDrawable.DrawableUtils;
import com.soldavan.soldavan.R;

/**
 * MainActivity of the application
 */

public class MainActivity extends AppCompatActivity {

    private SettingsFragment settings_dialog;
    private FeedBackFragment feedback_dialog;
    private InformationFragment information_dialog;
    private ImageView feedback;
    private ImageView information;
    private ImageView setting;


    /**
     * The dialogs are created here rather than on click so the same instance is reused, which lets
     * the isAdded checks below tell whether it is already showing.
     */
    public MainActivity()  {
        settings_dialog = new SettingsFragment();
        feedback_dialog = new FeedBackFragment();
        information_dialog = new InformationFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first, so the MainController calls below, and those made later from the
        // listeners, all come after it.
        MainController.setContext(this);
        // setContentView has to precede every findViewById call, which would otherwise return
        // null.
        setContentView(R.layout.activity_main);
        MainController.startToolbar(this, getResources().getString(R.string.main_activity_title), false);
        final FrameLayout now = (FrameLayout) findViewById(R.id.now);
        final FrameLayout arround_me = (FrameLayout) findViewById(R.id.arround_me);
        final FrameLayout theme_ou_pas = (FrameLayout) findViewById(R.id.theme_ou_pas);
        final FrameLayout visit_paris = (FrameLayout) findViewById(R.id.visit_paris);
        final TextView text_now = (TextView) findViewById(R.id.text_now);
        final TextView text_arround = (TextView) findViewById(R.id.text_arround);
        final TextView text_theme = (TextView) findViewById(R.id.text_theme);
        final TextView text_visit = (TextView) findViewById(R.id.text_visit);
        setting = (ImageView) findViewById(R.id.settings);
        feedback = (ImageView) findViewById(R.id.feedback);
        information = (ImageView) findViewById(R.id.information);

        /* OnClickListener */
        now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The four tile handlers differ only in the last argument, the category label,
                // which is passed as a literal string rather than a string resource.
                MainController.startActivityWithParameter(MainActivity.this, TrailListActivity.class, true, MainController.LEFT ,
                        "path", "", "category", "En ce moment");
            }
        });
        arround_me.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainController.startActivityWithParameter(MainActivity.this, TrailListActivity.class, true, MainController.LEFT,
                        "path", "", "category", "Autour de toi");
            }
        });
        theme_ou_pas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainController.startActivityWithParameter(MainActivity.this, TrailListActivity.class, true, MainController.LEFT,
                        "path", "", "category", "Thèmes ou t'aimes pas ?");
            }
        });
        visit_paris.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainController.startActivityWithParameter(MainActivity.this, TrailListActivity.class, true, MainController.LEFT,
                        "path", "", "category", "En visite à Paris");
            }
        });

        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calling show on a fragment that is already added throws IllegalStateException,
                // so a second tap while the dialog is open is ignored. The tag passed to show is
                // the localized setting string.
                if (!settings_dialog.isAdded())
                    settings_dialog.show(getSupportFragmentManager(), MainActivity.this.getResources().getString(R.string.setting));
            }
        });

        feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!feedback_dialog.isAdded())
                    feedback_dialog.show(getSupportFragmentManager(), MainActivity.this.getResources().getString(R.string.feedback));
            }
        });

        information.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!information_dialog.isAdded())
                    information_dialog.show(getSupportFragmentManager(), MainActivity.this.getResources().getString(R.string.information));
            }
        });

        // The icons get touch listeners built from themselves, as in the dialog fragments.
        setting.setOnTouchListener(DrawableUtils.defaultImageViewTouchListner(setting));
        feedback.setOnTouchListener(DrawableUtils.defaultImageViewTouchListner(feedback));
        information.setOnTouchListener(DrawableUtils.defaultImageViewTouchListner(information));

        // Each tile's touch listener is built from its TextView label, not from the FrameLayout
        // that receives the touches.
        now.setOnTouchListener(DrawableUtils.defaultImageViewTouchListner(text_now));
        arround_me.setOnTouchListener(DrawableUtils.defaultImageViewTouchListner(text_arround));
        theme_ou_pas.setOnTouchListener(DrawableUtils.defaultImageViewTouchListner(text_theme));
        visit_paris.setOnTouchListener(DrawableUtils.defaultImageViewTouchListner(text_visit));
    }
}
