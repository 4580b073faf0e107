// Stand-in for the Bluetooth scoreboard display (a host): used by tests and tries under Robolectric.
package display;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import remote.RemoteConnection;

/**
 * Stand-in for the Bluetooth scoreboard display (a host). Under Robolectric's Bluetooth shadows it
 * accepts the GATT connection to its address, offers the service and characteristic that
 * RemoteConnection declares, and decodes every frame written to it into the scoreboard it shows.
 */
public final class DisplayStandIn {
    public final BluetoothDevice device;
    /** Every frame received, in order. */
    public final List<byte[]> frames = new ArrayList<>();
    /** Frames with an unknown opcode or a wrong length. */
    public final List<byte[]> rejected = new ArrayList<>();
    /** When false the display answers a connection with the given GATT error status. */
    public boolean accept = true;
    public int failStatus = 133;
    /** When true a write completes only when the main looper next runs, as over a real link. */
    public boolean slow;
    /** When false the display offers another service instead of its own. */
    public boolean offerService = true;
    public BluetoothGatt gatt;

    // The scoreboard shown (frame table: opcode, length, payload; all big-endian).
    public int side, advantage, service;            // 2
    public final int[] points = new int[2], games = new int[2], sets = new int[2];
    public int displayMode = -1;                     // 8
    public String title;                             // 9
    public boolean timerRunning;                     // 10
    public int timerValue;
    public long clockSeconds;                        // 12
    public String name1, name2;                      // 13
    public int timerMode = -1;                       // 14
    public int elapsedTenths;                        // 15
    public boolean paused;                           // 16, 2 bytes
    public boolean shotActive;                       // 16, 6 bytes
    public int shotValue;
    public int gameType = -1;                        // 17
    public boolean resolution, countdownActive;
    public String tag1, tag2;
    public int countdownSeconds;

    private DisplayStandIn(BluetoothDevice device) {
        this.device = device;
    }

    /** Puts a display at the address: the app's connectGatt to it reaches this stand-in. */
    public static DisplayStandIn install(String address) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        DisplayStandIn display = new DisplayStandIn(device);
        shadowOf(device).setGattConnectionInterceptor(display::onNewGatt);
        return display;
    }

    private void onNewGatt(BluetoothGatt newGatt) {
        gatt = newGatt;
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        // Without the display service it offers only the battery service.
        BluetoothGattService gattService = new BluetoothGattService(offerService ? RemoteConnection.SERVICE_UUID
                : UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        gattService.addCharacteristic(new BluetoothGattCharacteristic(RemoteConnection.CHARACTERISTIC_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadow.addDiscoverableService(gattService);
        BluetoothGattCallback app = shadow.getGattCallback();
        // Sees every write before the app's callback hears it completed.
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                receive(c.getValue().clone());
                if (slow) {
                    new Handler(Looper.getMainLooper()).post(() -> app.onCharacteristicWrite(g, c, status));
                } else {
                    app.onCharacteristicWrite(g, c, status);
                }
            }
        });
        // The link comes up (or fails) a moment later, as with a real display.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (accept) {
                shadow.notifyConnection(device.getAddress());
            } else {
                shadow.getGattCallback().onConnectionStateChange(newGatt, failStatus, BluetoothProfile.STATE_DISCONNECTED);
            }
        });
    }

    /** The display drops the link with the status. */
    public void drop(int status) {
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, status, BluetoothProfile.STATE_DISCONNECTED);
    }

    /** Decodes one frame into the scoreboard. */
    public void receive(byte[] frame) {
        frames.add(frame);
        ByteBuffer b = ByteBuffer.wrap(frame);
        int op = b.get();
        switch (op * 100 + frame.length) {
            case 216:
                side = b.get();
                advantage = b.get();
                service = b.get();
                points[0] = b.getShort();
                points[1] = b.getShort();
                games[0] = b.getShort();
                games[1] = b.getShort();
                sets[0] = b.getShort();
                sets[1] = b.getShort();
                break;
            case 802:
                displayMode = b.get();
                break;
            case 918:
                title = text(frame, 1, 16);
                break;
            case 1006:
                timerRunning = b.get() != 0;
                timerValue = b.getInt();
                break;
            case 1205:
                clockSeconds = b.getInt() & 0xFFFFFFFFL;
                break;
            case 1317:
                name1 = text(frame, 1, 8);
                name2 = text(frame, 9, 8);
                break;
            case 1402:
                timerMode = b.get();
                break;
            case 1505:
                elapsedTenths = b.getInt();
                break;
            case 1602:
                paused = b.get() != 0;
                break;
            case 1606:
                shotActive = b.get() != 0;
                shotValue = b.getInt();
                break;
            case 1716:
                b.get();
                b.get();
                gameType = b.get();
                resolution = b.get() != 0;
                tag1 = text(frame, 5, 3);
                tag2 = text(frame, 9, 3);
                b.position(13);
                countdownSeconds = b.getShort() & 0xFFFF;
                countdownActive = b.get() != 0;
                break;
            default:
                rejected.add(frame);
        }
    }

    /** Opcodes of the frames received, in order. */
    public List<Integer> opcodes() {
        List<Integer> ops = new ArrayList<>();
        for (byte[] f : frames) {
            ops.add((int) f[0]);
        }
        return ops;
    }

    private static String text(byte[] frame, int from, int max) {
        int end = from;
        while (end < from + max && frame[end] != 0) {
            end++;
        }
        return new String(frame, from, end - from, StandardCharsets.US_ASCII);
    }
}
