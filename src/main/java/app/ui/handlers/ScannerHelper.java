package app.ui.handlers;

import scanner.ScanCallback;
import screen.scorli.com.scorliscreen.ScannerActivity;

/**
 * Holds only the activity and a mode; no ScanCallback method is overridden here.
 */
public final class ScannerHelper extends ScanCallback {

public final int mode;

public ScannerHelper(ScannerActivity activity, int mode) {
            this.mode = mode;
            this.activity = activity;
        }

        public final ScannerActivity activity;



}
