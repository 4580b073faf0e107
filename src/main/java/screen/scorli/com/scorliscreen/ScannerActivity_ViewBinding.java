package screen.scorli.com.scorliscreen;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;

import binding.ViewLookup;

import app.ui.handlers.ScannerHelper;

/**
 * Binds ScannerActivity's views and click handlers from the given source view; the quoted strings
 * describe each lookup's field or method.
 */
public class ScannerActivity_ViewBinding implements Unbinder {
    public ScannerActivity_ViewBinding(final ScannerActivity target, View source) {
        target.mScanningView = ViewLookup.findRequiredView(source, R.id.state_scanning, "field 'mScanningView'");
        target.mEmptyView = ViewLookup.findRequiredView(source, R.id.no_devices, "field 'mEmptyView'");
        target.mButton = ViewLookup.findRequiredView(source, R.id.btn_save, "field 'mButton'");
        target.mNoLocationPermissionView = ViewLookup.findRequiredView(source, R.id.no_location_permission, "field 'mNoLocationPermissionView'");
        // One lookup serves both the field and its click handler, so the found view is cast to
        // Button.
        View view = ViewLookup.findRequiredView(source, R.id.action_grant_location_permission, "field 'mGrantPermissionButton' and method 'onGrantLocationPermissionClicked'");
        target.mGrantPermissionButton = (Button) ViewLookup.castView(view, R.id.action_grant_location_permission, "field 'mGrantPermissionButton'", Button.class);
        // ScannerHelper indices 0 to 3 pair with the methods named in the lookup descriptions;
        // keep them in step when reordering.
        view.setOnClickListener(new ScannerHelper(target, 0));
        view = ViewLookup.findRequiredView(source, R.id.action_permission_settings, "field 'mPermissionSettingsButton' and method 'onPermissionSettingsClicked'");
        target.mPermissionSettingsButton = (Button) ViewLookup.castView(view, R.id.action_permission_settings, "field 'mPermissionSettingsButton'", Button.class);
        view.setOnClickListener(new ScannerHelper(target, 1));
        target.mNoLocationView = ViewLookup.findRequiredView(source, R.id.no_location, "field 'mNoLocationView'");
        target.mNoBluetoothView = ViewLookup.findRequiredView(source, R.id.bluetooth_off, "field 'mNoBluetoothView'");
        view = ViewLookup.findRequiredView(source, R.id.action_enable_location, "method 'onEnableLocationClicked'");
        view.setOnClickListener(new ScannerHelper(target, 2));
        view = ViewLookup.findRequiredView(source, R.id.action_enable_bluetooth, "method 'onEnableBluetoothClicked'");
        view.setOnClickListener(new ScannerHelper(target, 3));
    }
}
