/*
 * Keeps a Bluetooth LE GATT link to one display and feeds it frames one write at a time. connect
 * opens the link, and gattCallback then discovers services; only after onServicesDiscovered finds
 * the characteristic does write accept frames. Frames wait in queue while writing marks a write in
 * flight, and each onCharacteristicWrite starts the next, so at most one write is outstanding. The
 * caller's threads and the GATT callback thread share characteristic, queue and writing under the
 * object's lock. notReady resets all three on disconnection or close, and every state change or
 * error goes to callback.
 */
package remote;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothStatusCodes;
import android.content.Context;
import android.os.Build;

import java.util.ArrayDeque;
import java.util.UUID;

/**
 * The GATT link to one scoreboard display. Frames are written to the display's characteristic one
 * at a time: each waits for the previous write to complete. Frames written while the display is
 * not ready are dropped.
 */
public final class RemoteConnection {
    /**
     * The display's service and its writable characteristic. The app's code never names them, so
     * they are declared here once (the display stand-in offers the same); they must match the
     * display's firmware.
     */
    public static final UUID SERVICE_UUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARACTERISTIC_UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");

    /**
     * Used with no null check from connect and from every GATT event, so it has to be assigned
     * before connect is called.
     */
    public RemoteCallback callback;
    private final Context context;
    /**
     * Frames waiting their turn, oldest first; it only gains entries while characteristic is
     * non-null.
     */
    private final ArrayDeque<byte[]> queue = new ArrayDeque<>();
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic characteristic;
    /**
     * True from the moment a write is handed to the stack until the queue is found empty; write
     * starts a write itself only while this is false.
     */
    private boolean writing;

    public RemoteConnection(Context context) {
        this.context = context;
    }

    public void connect(BluetoothDevice device) {
        callback.onConnectionState("Connecting");
        // autoConnect false asks for a direct connection, and TRANSPORT_LE forces LE on dual-mode
        // devices; the returned handle is kept for later writes, disconnect and close.
        gatt = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
    }

    public void disconnect() {
        if (gatt != null) {
            callback.onConnectionState("Disconnecting");
            // Only asks the stack to drop the link; the STATE_DISCONNECTED event then clears the
            // queue and reports the state, and close still has to release the handle.
            gatt.disconnect();
        }
    }

    public void close() {
        if (gatt != null) {
            // After close the client gets no more callbacks, so notReady runs here directly rather
            // than waiting for a disconnect event.
            gatt.close();
            gatt = null;
        }
        notReady();
    }

    /** Queues one frame for the display. */
    public synchronized void write(byte[] frame) {
        if (characteristic == null) {
            return;
        }
        queue.add(frame);
        // With a write in flight the frame just waits; the next onCharacteristicWrite picks it up
        // in order.
        if (!writing) {
            writeNext();
        }
    }

    private synchronized void notReady() {
        characteristic = null;
        queue.clear();
        writing = false;
    }

    /** Starts the write of the next queued frame; a write that cannot start is reported and skipped. */
    private synchronized void writeNext() {
        // poll gives null on an empty queue, which ends the chain and clears writing, so the next
        // call to write starts a fresh one.
        byte[] frame = queue.poll();
        writing = frame != null;
        if (frame == null) {
            return;
        }
        boolean started;
        // From API 33 the overload takes the value and returns a status code; older versions store
        // the value on the characteristic and return only a boolean.
        if (Build.VERSION.SDK_INT >= 33) {
            started = gatt.writeCharacteristic(characteristic, frame,
                    BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT) == BluetoothStatusCodes.SUCCESS;
        } else {
            characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            characteristic.setValue(frame);
            started = gatt.writeCharacteristic(characteristic);
        }
        // A write that never started gets no onCharacteristicWrite, so the chain goes on here by
        // recursion with the next frame, and each failing frame is reported once.
        if (!started) {
            callback.postError("write failed");
            writeNext();
        }
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // A connect event that carries a failing status is not treated as connected.
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                callback.onConnected(true);
                callback.onConnectionState("Discovering services");
                // discoverServices only sends the request, and the result arrives in
                // onServicesDiscovered; false means the request was not sent at all.
                if (!gatt.discoverServices()) {
                    callback.postError("service discovery failed");
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Cleared before the callbacks run, so frames written from now on are dropped and
                // a stale writing flag cannot hold up a later link.
                notReady();
                callback.onConnected(false);
                callback.onConnectionState("Disconnected");
            }
            // Reported last, so the error text is what the device's label keeps.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                callback.postError(String.valueOf(status));
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // A failing status, a missing service or a missing characteristic all leave found
            // null; the error text then gives the numeric status or says the service is missing.
            BluetoothGattService service = status == BluetoothGatt.GATT_SUCCESS ? gatt.getService(SERVICE_UUID) : null;
            BluetoothGattCharacteristic found = service != null ? service.getCharacteristic(CHARACTERISTIC_UUID) : null;
            if (found == null) {
                callback.postError(status == BluetoothGatt.GATT_SUCCESS ? "no display service" : String.valueOf(status));
                return;
            }
            // Set under the lock because write reads it from other threads.
            synchronized (RemoteConnection.this) {
                characteristic = found;
            }
            // Sent only after characteristic is set, so a frame written in reply to onDeviceReady
            // is accepted.
            callback.onDeviceReady();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic written, int status) {
            // A failed write is reported and its frame is not sent again; the queue just moves on.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                callback.postError(String.valueOf(status));
            }
            synchronized (RemoteConnection.this) {
                // After notReady the characteristic is null and the queue is empty, so a late
                // completion does not restart writing.
                if (characteristic != null) {
                    writeNext();
                }
            }
        }
    };
}
