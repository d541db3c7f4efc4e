/*
 * Shows the preference screen defined in the preferences XML resource. Each time its view is
 * created, it titles the action bar "Impostazioni" and clears the subtitle; the view itself comes
 * from the superclass.
 */
package org.ixteza.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.ixteza.MainActivity;
import org.ixteza.R;

public class SettingsFragment extends PreferenceFragmentCompat {

    private static final String TAG = "SettingsFragment";

    SharedPreferences sharedPreferences;


    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Inflates the preference hierarchy from the XML resource into this screen.
        addPreferencesFromResource(R.xml.preferences);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ActionBar ab = null;
        if (getActivity() != null) {
            // The host must be a MainActivity for this cast; a missing activity or action bar just
            // skips the title.
            ab = ((MainActivity) getActivity()).getSupportActionBar();
            if (ab != null) {
                ab.setTitle("Impostazioni");
                ab.setSubtitle(null);
            }
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
