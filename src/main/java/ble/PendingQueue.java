package ble;

import androidx.lifecycle.y_2;

import java.util.ArrayList;

/**
 * pending and pendingId are reset together when the Bluetooth adapter turns off.
 */
public final class PendingQueue extends y_2 {
    public final ArrayList pending = new ArrayList();
    public Integer pendingId;
    public Thread pendingThread;
}
