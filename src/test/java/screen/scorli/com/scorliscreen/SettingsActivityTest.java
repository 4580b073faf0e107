/*
 * Checks the settings screen hosted by SettingsActivity. Its preference fragment shows two
 * switches, both off at first, and toggling one must write only that key to the default
 * preferences. The action bar shows the up arrow, and pressing it must close the activity.
 */
package screen.scorli.com.scorliscreen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void switchesAreStoredInTheDefaultPreferencesAndUpLeaves() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The fragment is added through a transaction; idling the main looper commits it before it
        // is looked up under android.R.id.content.
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragment fragment =
                (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        SwitchPreference connecting = (SwitchPreference) fragment.findPreference("connecting_switch");
        SwitchPreference feed = (SwitchPreference) fragment.findPreference("connecting_switch_playsight");
        assertFalse(connecting.isChecked());
        assertFalse(feed.isChecked());

        ListView list = fragment.getView().findViewById(android.R.id.list);
        // Item 0 of the preference list is the connecting switch. Clicking it sets that key true,
        // while the other key is still stored as false.
        shadowOf(list).performItemClick(0);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("connecting_switch", false));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity)
                .getBoolean("connecting_switch_playsight", true));

        ActionBar actionBar = activity.getDelegate().getSupportActionBar();
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // android.R.id.home is the item the up arrow sends, and handling it must finish the
        // activity.
        activity.onMenuItemSelected(0, new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }
}
