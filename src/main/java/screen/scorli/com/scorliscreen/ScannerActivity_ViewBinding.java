/*
 * Connects ScannerActivity's fields and click handlers to views under a root view. Each required
 * view is looked up by id and cast to Button where the field needs it, and four clickable views
 * get a ScannerHelper holding the activity and an integer from 0 to 3. The target and the root are
 * kept so unbind can null the fields and remove those listeners.
 */
package screen.scorli.com.scorliscreen;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import app.ui.handlers.ScannerHelper;

public class ScannerActivity_ViewBinding implements Unbinder {
    public ScannerActivity_ViewBinding(final ScannerActivity target, View source) {
        target.mScanningView = Utils.findRequiredView(source, R.id.state_scanning, "field 'mScanningView'");
        target.mEmptyView = Utils.findRequiredView(source, R.id.no_devices, "field 'mEmptyView'");
        target.mButton = Utils.findRequiredView(source, R.id.btn_save, "field 'mButton'");
        target.mNoLocationPermissionView = Utils.findRequiredView(source, R.id.no_location_permission, "field 'mNoLocationPermissionView'");
        // One view serves as both a field and a click target. The description string appears in
        // the error ButterKnife raises when the view is missing or has the wrong type.
        View view = Utils.findRequiredView(source, R.id.action_grant_location_permission, "field 'mGrantPermissionButton' and method 'onGrantLocationPermissionClicked'");
        target.mGrantPermissionButton = (Button) Utils.castView(view, R.id.action_grant_location_permission, "field 'mGrantPermissionButton'", Button.class);
        // The description strings pair 0 with onGrantLocationPermissionClicked, 1 with
        // onPermissionSettingsClicked, 2 with onEnableLocationClicked and 3 with
        // onEnableBluetoothClicked.
        view.setOnClickListener(new ScannerHelper(target, 0));
        view = Utils.findRequiredView(source, R.id.action_permission_settings, "field 'mPermissionSettingsButton' and method 'onPermissionSettingsClicked'");
        target.mPermissionSettingsButton = (Button) Utils.castView(view, R.id.action_permission_settings, "field 'mPermissionSettingsButton'", Button.class);
        view.setOnClickListener(new ScannerHelper(target, 1));
        target.mNoLocationView = Utils.findRequiredView(source, R.id.no_location, "field 'mNoLocationView'");
        target.mNoBluetoothView = Utils.findRequiredView(source, R.id.bluetooth_off, "field 'mNoBluetoothView'");
        // The enable-location and enable-bluetooth views get only a listener and no field.
        view = Utils.findRequiredView(source, R.id.action_enable_location, "method 'onEnableLocationClicked'");
        view.setOnClickListener(new ScannerHelper(target, 2));
        view = Utils.findRequiredView(source, R.id.action_enable_bluetooth, "method 'onEnableBluetoothClicked'");
        view.setOnClickListener(new ScannerHelper(target, 3));
        // Stored last. unbind treats a null target as bindings already cleared.
        this.target = target;
        this.source = source;
    }

    private ScannerActivity target;
    private View source;

    /** Clears the bound fields and the click listeners; a second call throws. */
    @Override
    public void unbind() {
        ScannerActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Target is cleared before anything else, so a second call hits the null check above.
        this.target = null;
        target.mScanningView = null;
        target.mEmptyView = null;
        target.mButton = null;
        target.mNoLocationPermissionView = null;
        target.mGrantPermissionButton = null;
        target.mPermissionSettingsButton = null;
        target.mNoLocationView = null;
        target.mNoBluetoothView = null;
        // Listeners are removed through the root view, because the two button fields were just
        // nulled and the enable views never had fields.
        source.findViewById(R.id.action_grant_location_permission).setOnClickListener(null);
        source.findViewById(R.id.action_permission_settings).setOnClickListener(null);
        source.findViewById(R.id.action_enable_location).setOnClickListener(null);
        source.findViewById(R.id.action_enable_bluetooth).setOnClickListener(null);
        source = null;
    }
}
