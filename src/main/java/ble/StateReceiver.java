/*
 * Handles broadcasts according to the kind chosen at construction. Kind 0 posts whether location
 * is enabled, kind 1 follows Bluetooth adapter state changes, and any other kind calls onChange on
 * the target. target must suit the kind, a BleScanViewModel for 0 and 1 or a ResultCallback
 * otherwise, or the cast throws ClassCastException.
 */
package ble;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import compat.ResultCallback;

import scanner.AppUtils;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;

import java.util.ArrayList;

public final class StateReceiver extends BroadcastReceiver {
    public final int kind;
    public final Object target;

    public StateReceiver(int kind, Object target) {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (kind) {
            case 0: {
                boolean enabled = AppUtils.isLocationEnabled(context);
                BleScanViewModel model = (BleScanViewModel) target;
                model.locationEnabled.postValue(enabled);
                break;
            }
            case 1: {
                // Missing extras default to BluetoothAdapter.STATE_OFF.
                int newState = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", BluetoothAdapter.STATE_OFF);
                int prevState = intent.getIntExtra("android.bluetooth.adapter.extra.PREVIOUS_STATE", BluetoothAdapter.STATE_OFF);
                BleScanViewModel model = (BleScanViewModel) target;
                // Both OFF and TURNING_OFF trigger cleanup, so it runs as soon as shutdown begins.
                if (newState == BluetoothAdapter.STATE_OFF || newState == BluetoothAdapter.STATE_TURNING_OFF) {
                    // Cleanup runs once per shutdown: TURNING_OFF followed by OFF does
                    // not repeat it.
                    if (prevState != BluetoothAdapter.STATE_TURNING_OFF && prevState != BluetoothAdapter.STATE_OFF) {
                        // Cleanup stops the scan, marks scanning false, empties the found-device
                        // list and then reports Bluetooth as disabled.
                        BluetoothLeScannerCompat.getScanner().stopScan(model.scanCallback);
                        // setValue updates at once and must run on the main thread, unlike the
                        // postValue calls around it.
                        model.scanning.setValue(false);
                        PendingQueue foundDevices = model.foundDevices;
                        ArrayList entries = foundDevices.entries;
                        // Emptiness is read before clearing, so postValue runs only when something
                        // was actually dropped.
                        boolean empty = entries.isEmpty();
                        // changedIndex is cleared together with the list, so no index is left
                        // pointing into the emptied entries.
                        foundDevices.changedIndex = null;
                        entries.clear();
                        if (!empty) {
                            foundDevices.postValue(foundDevices);
                        }
                        model.bluetoothEnabled.postValue(false);
                    }
                } else if (newState == BluetoothAdapter.STATE_ON) {
                    // Only STATE_ON reports Bluetooth as enabled; TURNING_ON and other states are
                    // ignored.
                    model.bluetoothEnabled.postValue(true);
                }
                break;
            }
            default:
                ((ResultCallback) target).onChange();
                break;
        }
    }
}
