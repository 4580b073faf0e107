/*
 * Records one Bluetooth scan hit from the Nordic scanner library.
 */
package devices;

import android.bluetooth.BluetoothDevice;

import no.nordicsemi.android.support.v18.scanner.ScanResult;

import java.util.Date;

/** A device found by the scan, with its last signal strength and advertised name. */
public final class DeviceEntry {
    public final BluetoothDevice device;
    /**
     * Stamped once, when the entry is constructed.
     */
    public Date lastSeen = new Date();
    public int rssi;
    public String deviceName;

    public DeviceEntry(ScanResult result) {
        device = result.getDevice();
        rssi = result.getRssi();
        // Null when the result has no scan record or the record carries no name.
        deviceName = result.getScanRecord() != null ? result.getScanRecord().getDeviceName() : null;
    }
}
