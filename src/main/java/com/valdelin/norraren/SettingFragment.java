/*
 * Shows one switch bound to the "statusval" string in the default shared preferences. onCreateView
 * only inflates the layout. onViewCreated then reads the stored value into the switch and attaches
 * a listener that writes each new state back.
 */
package com.valdelin.norraren;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

/**
 * Settings: one switch for the "statusval" preference, which login sets to "on". The switch shows
 * the stored value and stores "on" or "off" when it is turned.
 */
public class SettingFragment extends Fragment {

    SwitchCompat statusswitch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Final so the anonymous listener below can use it. Reads here and writes in the listener
        // go to the same preference file.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        statusswitch = (SwitchCompat) view.findViewById(R.id.statusswitch);
        // Only the exact string "on" checks the switch; a missing key gives "" and stays
        // unchecked. The state is set before the listener is attached, so this first setChecked is
        // not written back.
        statusswitch.setChecked(prefs.getString("statusval", "").equals("on"));
        statusswitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("statusval", isChecked ? "on" : "off");
                // commit writes synchronously on the UI thread and returns whether the write
                // succeeded.
                editor.commit();
            }
        });
    }
}
