package ble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import compat.ResultCallback;

import scanner.AppUtils;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;

import java.util.ArrayList;

/**
 * The branch that runs depends on kind. Kinds 0 and 1 expect a BleScanViewModel target, and any
 * other kind expects a ResultCallback; a mismatched pair throws ClassCastException.
 */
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
        int self = kind;
        Object owner = target;
        switch (self) {
            case 0: {
                boolean enabled = AppUtils.isLocationEnabled(context);
                BleScanViewModel model = (BleScanViewModel) owner;
                model.locationEnabled.postValue(enabled);
                break;
            }
            case 1: {
                // Missing extras default to 10, BluetoothAdapter.STATE_OFF.
                int newState = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", 10);
                int prevState = intent.getIntExtra("android.bluetooth.adapter.extra.PREVIOUS_STATE", 10);
                BleScanViewModel model = (BleScanViewModel) owner;
                if (newState == 10 || newState == 13) {
                    // Cleanup runs once per shutdown: TURNING_OFF (13) followed by OFF (10) does
                    // not repeat it.
                    if (prevState != 13 && prevState != 10) {
                        BluetoothLeScannerCompat.getScanner().stopScan(model.scanCallback);
                        model.scanning.setValue(false);
                        FoundDevices foundDevices = model.foundDevices;
                        ArrayList entries = foundDevices.entries;
                        // Emptiness is read before clearing, so postValue runs only when something
                        // was actually dropped.
                        boolean empty = entries.isEmpty();
                        foundDevices.changedIndex = null;
                        entries.clear();
                        if (!empty) {
                            foundDevices.postValue(foundDevices);
                        }
                        model.bluetoothEnabled.postValue(false);
                    }
                } else if (newState == 12) {
                    // 12 is BluetoothAdapter.STATE_ON.
                    model.bluetoothEnabled.postValue(true);
                }
                break;
            }
            default:
                ((ResultCallback) owner).onChange();
                break;
        }
    }
}
