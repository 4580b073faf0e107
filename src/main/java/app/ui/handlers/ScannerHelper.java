/*
 * Debounced click handler that forwards a click to one of four ScannerActivity handlers, chosen by
 * mode.
 */
package app.ui.handlers;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import screen.scorli.com.scorliscreen.ScannerActivity;

/**
 * Click handler for the scanner's four buttons; mode picks the activity method.
 */
public final class ScannerHelper extends DebouncingOnClickListener {

public final int mode;

public ScannerHelper(ScannerActivity activity, int mode) {
            this.mode = mode;
            this.activity = activity;
        }

        public final ScannerActivity activity;

    /**
     * DebouncingOnClickListener calls doClick from its own onClick and drops clicks that arrive
     * too soon after a previous one.
     */
    @Override
    public void doClick(View v) {
        switch (mode) {
            case 0:
                activity.onGrantLocationPermissionClicked();
                break;
            case 1:
                activity.onPermissionSettingsClicked();
                break;
            case 2:
                activity.onEnableLocationClicked();
                break;
            // Any mode other than 0, 1 or 2 lands here.
            default:
                activity.onEnableBluetoothClicked();
                break;
        }
    }


}
