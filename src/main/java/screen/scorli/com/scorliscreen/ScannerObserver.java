/*
 * Routes one lifecycle observer callback to ScannerActivity by mode. Mode 0 shows or hides the
 * scanning view from a Boolean value. Mode 1 refreshes the scan views and ignores the value. Any
 * other mode shows the empty view while the PendingQueue value has no entries and hides it
 * otherwise.
 */
package screen.scorli.com.scorliscreen;

import android.view.View;

import androidx.lifecycle.Observer;

import ble.PendingQueue;

public final class ScannerObserver implements Observer {

    public final int mode;

    public final ScannerActivity activity;

    public ScannerObserver(final ScannerActivity activity, final int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onChanged(final Object value) {
        switch (this.mode) {
            case 0: {
                this.activity.mScanningView.setVisibility(((Boolean) value) ? View.VISIBLE : View.INVISIBLE);
                return;
            }
            case 1: {
                this.activity.updateScanViews();
                return;
            }
            default: {
                this.activity.mEmptyView.setVisibility((((PendingQueue) value).entries.isEmpty()) ? View.VISIBLE : View.GONE);
            }
        }
    }
}
