/*
 * Robolectric tests that drive ScannerActivity through its states: no location permission,
 * Bluetooth off, location off, scanning, and selecting and saving devices. setUp grants coarse
 * location and turns Bluetooth and location on, so each test starts ready to scan and takes one
 * condition away itself. advertise builds a raw advertisement, hands it to every registered scan
 * callback and waits for viewModel.foundDevices.postThread. rows then forces a layout so the
 * list's child views exist. Results are read from view visibility, started intents, requested
 * permissions and the default shared preferences.
 */
package screen.scorli.com.scorliscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import app.game.GameLabels;

@RunWith(RobolectricTestRunner.class)
public class ScannerActivityTest {
    /**
     * The two addresses differ only in the last byte; the tests use them as two separate devices,
     * one saved earlier and one not.
     */
    private static final String MAC1 = "AA:BB:CC:00:00:01";
    private static final String MAC2 = "AA:BB:CC:00:00:02";
    private Application app;
    private BluetoothAdapter adapter;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        adapter = BluetoothAdapter.getDefaultAdapter();
        // Granting here and switching Bluetooth and location on lets a test undo a single
        // condition before building the activity.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(adapter).setEnabled(true);
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(true);
    }

    /**
     * Broadcasts, clicks and posted values run as main-looper tasks, so assertions made before
     * this call would see stale views.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int vis(ScannerActivity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /** A click through the debounced listener, then the main looper runs (re-enabling clicks). */
    private static void click(ScannerActivity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** A scan result as the system delivers it, advertising the name. */
    private void advertise(ScannerActivity a, String mac, String name, int rssi) throws InterruptedException {
        // The name is encoded as single ASCII bytes, so its byte length equals its character
        // count.
        byte[] n = name.getBytes(StandardCharsets.US_ASCII);
        // One advertising data structure: a length byte counting the type byte plus the name, then
        // type 0x09 (complete local name), then the name. For "Scorli" that is 6 bytes, an 8-byte
        // array, and bytes[0] = 7.
        byte[] bytes = new byte[n.length + 2];
        bytes[0] = (byte) (n.length + 1);
        bytes[1] = 0x09;
        System.arraycopy(n, 0, bytes, 2, n.length);
        // parseFromBytes is not public API, so it is reached through reflection.
        ScanRecord record = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                ClassParameter.from(byte[].class, bytes));
        // Only the device, rssi and record change between calls; the other constructor arguments
        // stay fixed.
        ScanResult result = new ScanResult(adapter.getRemoteDevice(mac), 0x11, 1, 0, 255, 127, rssi, 0, record, 1L);
        // The result goes to every callback the shadow scanner holds; with no scan running the
        // list is empty and nothing is delivered.
        for (ScanCallback cb : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            cb.onScanResult(1, result);
        }
        // The first idle runs queued main-looper work. The join then waits for the thread in
        // foundDevices.postThread, if there is one. The second idle runs whatever that thread
        // queued, so the list is up to date afterwards.
        idle();
        Thread t = a.viewModel.foundDevices.postThread;
        if (t != null) {
            t.join();
        }
        idle();
    }

    private static List<View> rows(ScannerActivity a) {
        RecyclerView rv = a.findViewById(R.id.recycler_view_ble_devices);
        // With no item animator, changed rows are replaced at once instead of briefly leaving
        // extra animating children.
        rv.setItemAnimator(null);
        rv.requestLayout();
        // A fixed 1080x1920 measure and layout makes the RecyclerView bind its rows, so getChildAt
        // returns current item views in adapter order.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            rows.add(rv.getChildAt(i));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static boolean checked(View row) {
        return ((CheckBox) row.findViewById(R.id.device_selected)).isChecked();
    }

    @Test
    public void noPermission_showsSettingsWhenDeniedForever_andGrantAfterRefusal() {
        // Denying before the activity is built makes it start in the no-permission state.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        ScannerActivity a = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        assertEquals(View.VISIBLE, vis(a, R.id.no_location_permission));
        assertEquals(View.GONE, vis(a, R.id.bluetooth_off));
        // The splash asked before: no rationale means "don't ask again" - only the settings button.
        assertEquals(View.GONE, vis(a, R.id.action_grant_location_permission));
        assertEquals(View.VISIBLE, vis(a, R.id.action_permission_settings));
        click(a, R.id.action_permission_settings);
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + a.getPackageName(), settings.getData().toString());

        // Refused once more but may ask again: only the grant button, which asks with code 11.
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION, true);
        // The callback is called directly with code 11, the code the grant button is later shown
        // to request with.
        a.onRequestPermissionsResult(11, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(View.VISIBLE, vis(a, R.id.action_grant_location_permission));
        assertEquals(View.GONE, vis(a, R.id.action_permission_settings));
        click(a, R.id.action_grant_location_permission);
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertEquals(11, request.requestCode);
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, request.requestedPermissions[0]);

        // Granted: the state view goes and scanning starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        a.onRequestPermissionsResult(11, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals(View.GONE, vis(a, R.id.no_location_permission));
        assertEquals(View.VISIBLE, vis(a, R.id.state_scanning));
        // Exactly one registered callback shows that the scan started once.
        assertEquals(1, shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().size());
    }

    @Test
    public void bluetoothOff_enableButtonNeedsConnectPermission_andScanStartsWhenTurnedOn() {
        shadowOf(adapter).setEnabled(false);
        ScannerActivity a = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        assertEquals(View.VISIBLE, vis(a, R.id.bluetooth_off));
        assertEquals(View.GONE, vis(a, R.id.no_devices));
        assertEquals(View.INVISIBLE, vis(a, R.id.state_scanning));
        // Denied after setup, so only the click path of the enable button is affected.
        shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        click(a, R.id.action_enable_bluetooth);
        // Only the permission request starts.
        assertNotEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(a).getNextStartedActivity().getAction());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(Manifest.permission.BLUETOOTH_CONNECT, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // Below API 31 the permission does not exist and the enable request needs none.
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is overwritten through reflection; the finally block restores it so later steps
        // and tests see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 30);
        try {
            click(a, R.id.action_enable_bluetooth);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(a).getNextStartedActivity().getAction());
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        click(a, R.id.action_enable_bluetooth);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(a).getNextStartedActivity().getAction());

        // The adapter is enabled before the broadcast, so anything the receiver reads from the
        // adapter agrees with STATE_ON.
        shadowOf(adapter).setEnabled(true);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON)
                .putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, BluetoothAdapter.STATE_TURNING_ON));
        idle();
        assertEquals(View.GONE, vis(a, R.id.bluetooth_off));
        assertEquals(View.VISIBLE, vis(a, R.id.state_scanning));
    }

    @Test
    public void locationOff_showsLocationSettingsButton() {
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(false);
        ScannerActivity a = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        // With location off, the empty-list view stays visible and shows the location message.
        assertEquals(View.VISIBLE, vis(a, R.id.no_devices));
        assertEquals(View.VISIBLE, vis(a, R.id.no_location));
        click(a, R.id.action_enable_location);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void scan_listsNamedDisplaysWithSignal_whileVisible() throws Exception {
        ActivityController<ScannerActivity> controller = Robolectric.buildActivity(ScannerActivity.class).setup();
        ScannerActivity a = controller.get();
        assertEquals(View.VISIBLE, vis(a, R.id.state_scanning));
        assertEquals(View.VISIBLE, vis(a, R.id.no_devices));
        // A device advertising a different name adds no row, even though its signal is stronger.
        advertise(a, MAC2, "Other", -50);
        assertEquals(0, rows(a).size());
        advertise(a, MAC1, "Scorli", -70);
        List<View> rows = rows(a);
        assertEquals(1, rows.size());
        assertEquals("Scorli", text(rows.get(0), R.id.device_name));
        assertEquals(MAC1, text(rows.get(0), R.id.device_address));
        // The row shows rssi as the number followed by " dBm".
        assertEquals("-70 dBm", text(rows.get(0), R.id.device_rssi));
        assertEquals(View.GONE, vis(a, R.id.no_devices));
        // A small change of signal still updates the row.
        advertise(a, MAC1, "Scorli", -64);
        assertEquals("-64 dBm", text(rows(a).get(0), R.id.device_rssi));

        // Stopping removes the scan callback and sets scanning to false; start registers exactly
        // one callback again.
        controller.pause().stop();
        assertTrue(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        assertFalse(a.viewModel.scanning.getValue());
        controller.start();
        assertEquals(1, shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().size());

        // Bluetooth going off stops the scan and empties the list.
        shadowOf(adapter).setEnabled(false);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_TURNING_OFF)
                .putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, BluetoothAdapter.STATE_ON));
        idle();
        // The list empties, the Bluetooth-off view shows and the scanning indicator hides but
        // keeps its space (INVISIBLE).
        assertEquals(0, rows(a).size());
        assertEquals(View.VISIBLE, vis(a, R.id.bluetooth_off));
        assertEquals(View.INVISIBLE, vis(a, R.id.state_scanning));
    }

    @Test
    public void select_savedShowSelected_tapToggles_saveStartsGameInClearedTask() throws Exception {
        // A saved device is a GameLabels with the name and the MAC in description, stored as a
        // JSON list under "ConnDevices". commit writes synchronously, so the activity reads it at
        // setup.
        GameLabels saved = new GameLabels();
        saved.name = "Scorli";
        saved.description = MAC1;
        List<GameLabels> list = new ArrayList<>();
        list.add(saved);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("ConnDevices", new Gson().toJson(list)).commit();
        ScannerActivity a = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        advertise(a, MAC1, "Scorli", -60);
        advertise(a, MAC2, "Scorli", -60);
        List<View> rows = rows(a);
        // Rows follow advertisement order, so row 0 is MAC1: it is checked because it was saved,
        // and MAC2 is not.
        assertTrue(checked(rows.get(0)));
        assertFalse(checked(rows.get(1)));
        // Tapping both rows toggles each one, which moves the selection from MAC1 to MAC2.
        rows.get(1).performClick();
        rows.get(0).performClick();
        rows = rows(a);
        assertFalse(checked(rows.get(0)));
        assertTrue(checked(rows.get(1)));

        // Saving replaces the stored list with only the checked device, then starts GameActivity.
        click(a, R.id.btn_save);
        List<GameLabels> stored = new Gson().fromJson(PreferenceManager.getDefaultSharedPreferences(app)
                .getString("ConnDevices", null), new TypeToken<List<GameLabels>>() { }.getType());
        assertEquals(1, stored.size());
        assertEquals(MAC2, stored.get(0).description);
        assertEquals("Scorli", stored.get(0).name);
        Intent game = shadowOf(a).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        // The flags must be exactly these two, so the game starts in a new task with the old task
        // cleared.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, game.getFlags());
    }
}
