/*
 * Shows a frameless, translucent dialog with two tappable images. One launches the intent
 * SocialController builds for a Facebook group, and the other offers a chooser for its mail
 * intent. Android calls onCreate, then onCreateView, then onActivityCreated. So the style is fixed
 * first, the toolbar and listeners are wired while the layout is inflated, and MainController
 * receives the fragment and its animation style once the view exists.
 */
package com.soldavan.soldavan.View;

import android.content.Intent;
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

public class FeedBackFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // STYLE_NO_FRAME drops the standard dialog frame and title. It must be set in onCreate
        // because the dialog is built later with this style and theme.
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

        final ImageView join_us;
        final ImageView contact_us;

        // Inflated with attachToRoot false, since the DialogFragment attaches the returned view to
        // its dialog itself.
        View v = inflater.inflate(R.layout.fragment_feedback,
                container, false);
        MainController.startToolbarForDialogFragment((RelativeLayout) v.findViewById(R.id.head_toolbar), getString(R.string.feedback), this);
        join_us = (ImageView) v.findViewById(R.id.fb_join_us);
        contact_us = (ImageView) v.findViewById(R.id.contact_join_us);

        join_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(SocialController.getOpenFacebookGroupIntent(getContext()));
            }
        });

        contact_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // createChooser wraps the mail intent so the user picks an app each time, with the
                // chooser titled by the mail_information string.
                getActivity().startActivity(Intent.createChooser(SocialController.getOpenMailBox(getContext()), getString(R.string.mail_information)));
            }
        });
        join_us.setOnTouchListener(DrawableUtils.defaultImageViewTouchListner(join_us));
        contact_us.setOnTouchListener(DrawableUtils.defaultImageViewTouchListner(contact_us));

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
