package ble;

import androidx.lifecycle.MutableLiveData;

import devices.DeviceEntry;

import java.util.ArrayList;

/**
 * entries and changedIndex are reset together when the Bluetooth adapter turns off.
 */
public final class PendingQueue extends MutableLiveData<PendingQueue> {
    public final ArrayList<DeviceEntry> entries = new ArrayList<>();
    public Integer changedIndex;
    public Thread postThread;
}
