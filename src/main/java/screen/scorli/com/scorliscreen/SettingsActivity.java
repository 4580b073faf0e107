package screen.scorli.com.scorliscreen;

import android.content.res.Configuration;
import android.os.Bundle;

import e.k0_2;

import base.ActionBarHolder;

import app.ui.handlers.DelegatingPreferenceActivity;
import handlers.SettingsDefaults;
import handlers.SettingsFragment;

@SuppressWarnings("deprecation")
public class SettingsActivity extends DelegatingPreferenceActivity {
    public static final SettingsDefaults settingsDefaults = new SettingsDefaults();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        k0_2 delegate = (k0_2) getDelegate();
        delegate.E();
        ActionBarHolder actionBar = delegate.q;
        // Up navigation is enabled only when an action bar exists.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The settings fragment replaces the whole content view, using the framework fragment
        // manager.
        getFragmentManager()
                .beginTransaction()
                .replace(android.R.id.content, new SettingsFragment())
                .commit();
    }

    @Override
    public final boolean onIsMultiPane() {
        // Multi-pane only for extra-large screens: the masked size class is compared against
        // XLARGE.
        return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }
}
