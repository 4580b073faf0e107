/*
 * Dispatches a click by mode. Only mode 4 acts: it persists the scanner's device selection and
 * restarts the game screen. Any other mode does nothing.
 */
package app.ui.handlers;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.google.gson.Gson;

import screen.scorli.com.scorliscreen.GameActivity;
import screen.scorli.com.scorliscreen.ScannerActivity;

/**
 * The app's click listener, picked by mode. Mode 4 (ScannerActivity's save button) stores the
 * selected devices as JSON under "ConnDevices" and opens the game in a cleared task, so a new
 * GameActivity connects to them.
 */
public final class SaveDevicesClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;

    public SaveDevicesClickListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 4: {
                // In this mode target must be a ScannerActivity, or the cast throws
                // ClassCastException.
                ScannerActivity activity = (ScannerActivity) target;
                // apply writes to disk in the background but updates the in-memory preferences at
                // once, so the GameActivity started next can already read the list.
                PreferenceManager.getDefaultSharedPreferences(activity).edit()
                        .putString("ConnDevices", new Gson().toJson(activity.devices)).apply();
                Intent intent = new Intent(activity, GameActivity.class);
                // NEW_TASK with CLEAR_TASK removes every activity of the task, ScannerActivity
                // included, before GameActivity starts, so back does not return to the scanner.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                return;
            }
            default:
                return;
        }
    }
}
