/*
 * Hosts the app's preference screen. onCreate turns on the Up arrow of the delegate's action bar
 * and replaces the content with a SettingsFragment through the platform fragment manager. Up
 * finishes the activity, and multi-pane layout is reported only for extra-large screens.
 */
package screen.scorli.com.scorliscreen;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import app.ui.handlers.DelegatingPreferenceActivity;
import handlers.SettingsDefaults;
import handlers.SettingsFragment;

@SuppressWarnings("deprecation")
public class SettingsActivity extends DelegatingPreferenceActivity {
    /**
     * One static instance shared by every user of the class.
     */
    public static final SettingsDefaults settingsDefaults = new SettingsDefaults();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getDelegate().getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Uses the platform fragment manager, matching the deprecation suppression on the class.
        getFragmentManager()
                .beginTransaction()
                .replace(android.R.id.content, new SettingsFragment())
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up returns to the screen that opened the settings; the framework's own up handling
        // needs a platform action bar, which the delegate replaces.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final boolean onIsMultiPane() {
        // Masks out the size bits of screenLayout. For example, a large but not extra-large screen
        // gives false.
        return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }
}
