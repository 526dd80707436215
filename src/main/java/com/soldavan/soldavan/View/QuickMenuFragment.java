/*
 * Shows a frameless, translucent dialog over a TrailActivity with three actions: leave the trail
 * (back navigation on the activity, then dismiss), close the menu, and toggle whether nearby
 * places are shown. The toggle is greyed out when the trail has no nearby places, and its label
 * follows the activity's current show_or_hide flag. The menu panel's height is derived from the
 * window width.
 */
package com.soldavan.soldavan.View;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldavan.soldavan.Controller.MainController;
import com.soldavan.soldavan.CustomDrawable.DrawableUtils;
import com.soldavan.soldavan.R;

public class QuickMenuFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A frameless, translucent style lets the trail screen show around the menu.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        MainController.startDialogFragment(this, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v  = inflater.inflate(R.layout.fragment_quick_menu, container, false);

        FrameLayout quick_menu_content = (FrameLayout) v.findViewById(R.id.quick_menu);
        ImageView   leave_trail      = (ImageView) v.findViewById(R.id.leave_trail),
                close_menu       = (ImageView) v.findViewById(R.id.close),
                show_arround     = (ImageView) v.findViewById(R.id.show_arround);
        TextView show_arround_txt = (TextView) v.findViewById(R.id.show_arround_txt);


        // An empty nearby list greys out both the toggle icon and its label.
        if(((TrailActivity) getActivity()).getTrail().getArround().isEmpty()) {
            DrawableUtils.setEnable(false, show_arround);
            DrawableUtils.setEnable(false, show_arround_txt);
        }

        if(((TrailActivity) getActivity()).isShow_or_hide())
            show_arround_txt.setText(R.string.show_or_hide_SHOW);
        else
            show_arround_txt.setText(R.string.show_or_hide_HIDE);

        leave_trail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
                dismiss();
            }
        });
        close_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Flips the flag stored on the activity, applies the new value through show_or_hide, then
        // closes the menu.
        show_arround.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TrailActivity) getActivity()).setShow_or_hide(!((TrailActivity) getActivity()).isShow_or_hide());
                ((TrailActivity) getActivity()).show_or_hide(((TrailActivity) getActivity()).isShow_or_hide());
                dismiss();
            }
        });

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) quick_menu_content.getLayoutParams();
        // The height is 80 percent of the window width, e.g. 864 px for a 1080 px window; the cast
        // requires the panel's parent to be a LinearLayout.
        layoutParams.height = (int) (DrawableUtils.getWindowWidth(this.getActivity()) * 0.8);
        quick_menu_content.setLayoutParams(layoutParams);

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
