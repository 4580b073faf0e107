/*
 * Inflates the settings preference screen from XML.
 */
package handlers;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import screen.scorli.com.scorliscreen.R;

/**
 * The settings screen: the connection switches, stored in the default preferences that the other
 * screens read.
 */
@SuppressWarnings("deprecation")
public class SettingsFragment extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must follow super.onCreate, which sets up the PreferenceFragment's preference manager
        // that this call uses.
        addPreferencesFromResource(R.xml.setup_preferences);
    }
}
