/*
 * Positive-button handler for the connect dialog. It stores the two tag fields as upper-case team
 * names on the SettingGameActivity, falling back to A and B when a field is empty. It then asks
 * for Bluetooth permissions if they are missing and starts the game with saveAndStart(true).
 */
package app.ui.handlers;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.widget.EditText;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import screen.scorli.com.scorliscreen.SettingGameActivity;

public final class PlayerNamesConfirmListener implements DialogInterface.OnClickListener {
    public final SettingGameActivity activity;
    public final EditText firstNameField;
    public final EditText secondNameField;

    public PlayerNamesConfirmListener(SettingGameActivity activity, EditText firstNameField, EditText secondNameField) {
        this.activity = activity;
        this.firstNameField = firstNameField;
        this.secondNameField = secondNameField;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The fields are read when the button is pressed, not when the dialog is built, so any
        // edits the user made in the dialog are kept.
        activity.teamOneName = this.firstNameField.getText().toString().toUpperCase();
        activity.teamTwoName = this.secondNameField.getText().toString().toUpperCase();
        // Only an empty field gets the default; a field holding only spaces is kept as typed.
        if (activity.teamOneName.length() < 1) {
            activity.teamOneName = "A";
        }
        if (activity.teamTwoName.length() < 1) {
            activity.teamTwoName = "B";
        }
        // Scan, connect and coarse location are requested with code 123 when either Bluetooth
        // permission is not granted. requestPermissions does not block, so
        // saveAndStart(true) runs before the user answers.
        if (ContextCompat.checkSelfPermission(activity.getApplication(), "android.permission.BLUETOOTH_SCAN") != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity.getApplication(), "android.permission.BLUETOOTH_CONNECT") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{"android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT",
                    "android.permission.ACCESS_COARSE_LOCATION"}, 123);
        }

        // This path passes true, whereas the dialog's No button and the no-dialog path in
        // SettingsButtonListener pass false.
        activity.saveAndStart(true);
    }
}
