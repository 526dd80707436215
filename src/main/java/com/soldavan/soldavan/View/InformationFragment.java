/*
 * Shows a frameless, translucent dialog with three images, for a newsletter, Facebook and Twitter,
 * and each tap starts the matching intent built by SocialController. The lifecycle runs in order:
 * onCreate sets the style, onCreateView inflates the layout, sets the toolbar title and attaches
 * listeners, and onActivityCreated hands the fragment and its animation style to MainController.
 * Unlike the feedback dialog, the images are kept in fields and the intents are started through
 * the fragment rather than its activity.
 */
package com.soldavan.soldavan.View;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.soldavan.soldavan.Controller.MainController;
import com.soldavan.soldavan.Controller.SocialController;
import com.soldavan.soldavan.CustomDrawable.DrawableUtils;
import com.soldavan.soldavan.R;

/**
 * Display the Contact Information into a DialogFragment.
 */

public class InformationFragment extends DialogFragment {

    private ImageView facebook;
    private ImageView twitter;
    private ImageView newsLetter;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // The style must be chosen before the dialog is created, which happens after onCreate, so
        // setting it later would not apply.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MainController.startDialogFragment(this, R.style.DialogAnimation);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_information,
                container, false);
        MainController.startToolbarForDialogFragment((RelativeLayout) v.findViewById(R.id.head_toolbar), getString(R.string.information), this);
        newsLetter = (ImageView) v.findViewById(R.id.newletter);
        facebook = (ImageView) v.findViewById(R.id.facebook);
        twitter = (ImageView) v.findViewById(R.id.twitter);
        // Each image gets a touch listener that DrawableUtils builds from that same image, in
        // addition to the click listener attached below.
        newsLetter.setOnTouchListener(DrawableUtils.defaultImageViewTouchListner(newsLetter));
        facebook.setOnTouchListener(DrawableUtils.defaultImageViewTouchListner(facebook));
        twitter.setOnTouchListener(DrawableUtils.defaultImageViewTouchListner(twitter));

        newsLetter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(SocialController.getOpenNewsLetter(getContext()));
            }
        });

        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(SocialController.getOpenFacebookIntent(getContext()));
            }
        });

        twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(SocialController.getOpenTwitterIntent(getContext()));
            }
        });

        return v;
    }

    @Override
    public void onResume() {
        // Both lifecycle overrides only delegate to the superclass and add no behavior.
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
