/*
 * Shows a full-screen translucent settings dialog holding a single switch for the telemetry
 * setting. The switch starts from the stored boolean under the first settings key, or the
 * telemetry default when none is stored. Each toggle stores the new value and then passes it on to
 * telemetry registration.
 */
package com.soldavan.soldavan.View;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.soldavan.soldavan.Controller.MainController;
import com.soldavan.soldavan.Controller.SettingsController;
import com.soldavan.soldavan.R;

public class SettingsFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Frameless and translucent, so only the inflated layout is visible instead of a standard
        // dialog frame.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MainController.startDialogFragment(this, R.style.DialogAnimation);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_settings, container, false);
        MainController.startToolbarForDialogFragment((RelativeLayout) v.findViewById(R.id.head_toolbar), getString(R.string.setting), this);
        Switch telemetry_settings = ((Switch) v.findViewById(R.id.telemetrySettings));
        // Reads the same key the listener below writes, so the switch shows the last stored
        // choice.
        telemetry_settings.setChecked(SettingsController.getInstance().getBooleanSetting(SettingsController.getSettingsKey()[0],SettingsController.getTelemetryDefaultStatus()));
        telemetry_settings.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The boolean is stored as its string form, tagged with Boolean.class, before
                // TelemetryRegistration is told of the change.
                SettingsController.getInstance().edit_setting(SettingsController.getSettingsKey()[0],String.valueOf(isChecked), Boolean.class);
                SettingsController.TelemetryRegistration(isChecked);
            }
        });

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
