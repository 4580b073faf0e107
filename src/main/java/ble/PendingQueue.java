package ble;

import androidx.lifecycle.MutableLiveData;

import devices.DeviceEntry;

import java.util.ArrayList;

/**
 * pending and pendingId are reset together when the Bluetooth adapter turns off.
 */
public final class PendingQueue extends MutableLiveData<PendingQueue> {
    public final ArrayList<DeviceEntry> pending = new ArrayList<>();
    public Integer pendingId;
    public Thread pendingThread;
}
