/*
 * Runs one of two splash steps chosen by mode: 0 requests Bluetooth permissions, and any other
 * value navigates onward. Navigation checks the connecting switch and the EnterPassword flag in
 * the default preferences. It shows a PIN dialog when connecting is on and no PIN was entered, and
 * otherwise starts SelectGameActivity and finishes the splash. The activity's isNavigating flag,
 * shared by every posted copy, makes navigation happen only once.
 */
package handlers;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import screen.scorli.com.scorliscreen.R;
import screen.scorli.com.scorliscreen.SelectGameActivity;
import screen.scorli.com.scorliscreen.SplashActivity;

/**
 * Mode 0 asks the permission set of the device's API level: the scan permissions from API 31, the
 * legacy ones below. Mode 1 opens the sport selection once, after the connection PIN gate, and
 * finishes the splash.
 */
public final class SplashRunnable implements Runnable {
    public final SplashActivity activity;
    public final int mode;

    public SplashRunnable(SplashActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void run() {
        // Only 0 is special; modes 1 and above all take the navigation branch.
        switch (mode) {
            case 0:
                // BLUETOOTH_SCAN and BLUETOOTH_CONNECT exist only from API 31.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    activity.requestScanPermissions();
                } else {
                    activity.requestLegacyPermissions();
                }
                return;
            default:
                // proceedToMain may post this runnable more than once; only the first run goes on.
                if (activity.isNavigating) {
                    return;
                }
                // Set before any dialog or activity start, so a second run that arrives while the
                // PIN dialog is open also returns.
                activity.isNavigating = true;
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
                // A connection PIN is asked when connecting is switched on and the PIN has not been
                // entered yet; SettingGameActivity sends the user back here until then.
                if (prefs.getBoolean("connecting_switch", false) && !prefs.getBoolean("EnterPassword", false)) {
                    // Example: connecting on with EnterPassword false lands here. With connecting
                    // off, the else branch runs whatever EnterPassword holds.
                    askPin(prefs);
                } else {
                    openSelectGame();
                }
        }
    }

    /**
     * No PIN value exists in the app, so no entry is accepted and "EnterPassword" stays false.
     * Cancelling turns connecting off and goes on unconnected.
     */
    private void askPin(SharedPreferences prefs) {
        EditText pinField = new EditText(activity);
        // Shows a numeric keyboard and masks the digits.
        pinField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Not cancelable, so the back key cannot close the prompt and only its two buttons leave
        // it.
        new AlertDialog.Builder(activity, R.style.AlertDialogCustom)
                .setTitle(R.string.setup_pin_title)
                .setMessage(R.string.setup_pin_message)
                .setView(pinField)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    Toast.makeText(activity, R.string.setup_pin_wrong, Toast.LENGTH_SHORT).show();
                    // The button closes this dialog and a fresh one opens, so the user stays at
                    // the PIN prompt until cancelling.
                    askPin(prefs);
                })
                .setNegativeButton(R.string.setup_pin_cancel, (dialog, which) -> {
                    // Persisted, so later launches skip the PIN gate because the switch is now
                    // off.
                    prefs.edit().putBoolean("connecting_switch", false).apply();
                    openSelectGame();
                })
                .create()
                .show();
    }

    private void openSelectGame() {
        activity.startActivity(new Intent(activity, SelectGameActivity.class));
        // Finishing removes the splash from the back stack, so back from the sport selection does
        // not return to it.
        activity.finish();
    }
}
