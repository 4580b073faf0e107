/*
 * Scans for Bluetooth LE devices that advertise the name "Scorli" and lists them, together with
 * devices saved earlier under the "ConnDevices" preference. onCreate restores the saved list from
 * JSON, observes the view model's scanning, bluetoothEnabled and foundDevices values, and builds
 * the list adapter. updateScanViews runs on every onStart and after location permission is
 * granted. It checks permission and then Bluetooth, starts a scan if none is marked as running,
 * and picks which status views to show. onStop stops the scan and clears the flag, so the next
 * onStart can start a new one.
 */
package screen.scorli.com.scorliscreen;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.handlers.SaveDevicesClickListener;

import scanner.AppUtils;
import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanFilter;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import androidx.recyclerview.widget.DividerItemDecoration;

import ble.BleScanViewModel;
import ble.ScanCallbackImpl;

import screen.scorli.com.scorliscreen.adapter.DevicesAdapter;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Activity for scanning and displaying available Bluetooth LE devices.
 */
public class ScannerActivity extends AppCompatActivity {
// ------------------------------ FIELDS ------------------------------

    public List devices = new ArrayList<>();
    /**
     * Holds the scan callback and the live values observed in onCreate. It belongs to this
     * activity's ViewModelProvider, so it outlives a configuration change.
     */
    public BleScanViewModel viewModel;
    /**
     * Its item count decides in updateScanViews whether the empty-list view shows.
     */
    public DevicesAdapter adapter;
    /**
     * These fields are filled by ScannerActivity_ViewBinding when ButterKnife.bind runs in
     * onCreate. They are null before that call and after unbind.
     */
    @BindView(R.id.state_scanning)
    View mScanningView;
    @BindView(R.id.no_devices)
    View mEmptyView;
    @BindView(R.id.btn_save)
    View mButton;
    @BindView(R.id.no_location_permission)
    View mNoLocationPermissionView;
    @BindView(R.id.action_grant_location_permission)
    Button mGrantPermissionButton;
    @BindView(R.id.action_permission_settings)
    Button mPermissionSettingsButton;
    @BindView(R.id.no_location)
    View mNoLocationView;
    @BindView(R.id.bluetooth_off)
    View mNoBluetoothView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner);
        ButterKnife.bind(this);
        // Null when nothing has been saved under "ConnDevices".
        String savedDevices = PreferenceManager.getDefaultSharedPreferences(this).getString("ConnDevices", null);
            // The Type from MatchListType tells Gson what kind of list to build.
            Type listType = new MatchListType().getType();
            // Malformed JSON is only logged, and devices keeps the empty list it started with.
            try {
                devices = new Gson().fromJson(savedDevices, listType);
            }catch (Exception e){
                Log.d("ScannerActivity", "onCreate: THIS ONE IS FUCKED UP ");
            }
            // Gson returns null for null input, so a first run with nothing saved lands here and
            // gets an empty list.
            if (devices == null) {
                devices = new ArrayList();
            }
        viewModel = new ViewModelProvider(this).get(BleScanViewModel.class);

            // Each live value gets its own ScannerObserver, told apart by 0, 1 or 2. Observing
            // with this activity as owner ties delivery to its lifecycle.
            viewModel.scanning.observe(this, new ScannerObserver(this,0));

            viewModel.bluetoothEnabled.observe(this, new ScannerObserver(this,1));

            viewModel.foundDevices.observe(this, new ScannerObserver(this,2));



            // The adapter gets both the live found-device list and the saved list.
            adapter = new DevicesAdapter(this, viewModel.foundDevices,devices);

            RecyclerView recyclerView = findViewById(R.id.recycler_view_ble_devices);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));
            // Declares that item changes don't change the RecyclerView's own size, so it can skip
            // relayout on updates.
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);
            // SaveDevicesClickListener gets the integer 4 and this activity.
            mButton.setOnClickListener(new SaveDevicesClickListener(4, this));

    }

    @Override
    public final void onStart() {
        super.onStart();
        updateScanViews();
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Stop background scanning
        // Scanning runs only while the activity is visible; onStart restarts it through
        // updateScanViews.
        BluetoothLeScannerCompat.getScanner().stopScan(viewModel.scanCallback);
        // Without resetting the flag, the next updateScanViews would read true and skip startScan.
        viewModel.scanning.setValue(false);
    }

// -------------------------- OTHER METHODS --------------------------

    public final void updateScanViews() {
        // Only coarse location is checked here, matching what onGrantLocationPermissionClicked
        // requests.
        boolean isLocationPermissionGranted =
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (isLocationPermissionGranted) {
            mNoLocationPermissionView.setVisibility(View.GONE);

            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // A null adapter means the device has no Bluetooth, which is handled the same as
            // Bluetooth being off.
            boolean isBluetoothOn = bluetoothAdapter != null && bluetoothAdapter.isEnabled();

            if (isBluetoothOn) {
                mNoBluetoothView.setVisibility(View.GONE);

                // Current scanning state; an unset value reads as null
                Boolean scanning = viewModel.scanning.getValue();
                // Starts a scan only when none is marked as running, so repeated onStart calls
                // don't start a second one.
                if (!scanning) {
                    ScanSettings.Builder optionsBuilder = new ScanSettings.Builder();
                    // Low latency with zero report delay and no hardware batching delivers each
                    // result as it is found instead of in batches.
                    optionsBuilder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
                    optionsBuilder.setReportDelay(0L);
                    optionsBuilder.setUseHardwareBatchingIfSupported(false);
                    ScanSettings options = optionsBuilder.build();
                    ArrayList filters = new ArrayList<>();
                    // Only advertisers whose device name is exactly "Scorli" are reported.
                    filters.add(new ScanFilter.Builder().setDeviceName("Scorli").build());
                    BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();
                    ScanCallbackImpl callback = viewModel.scanCallback;
                    if (callback == null) {
                        throw new IllegalArgumentException("callback is null");
                    }
                    // Passing a Handler on the main Looper makes the scan callbacks run on the
                    // main thread.
                    scanner.startScan(filters, options, callback, new Handler(Looper.getMainLooper()));
                    viewModel.scanning.setValue(true);
                }

                // With nothing listed, the empty view shows. The location hint also shows when the
                // "location_not_required" preference is true and location services are off. That
                // preference defaults to true on API 23 and above.
                if (adapter.getItemCount() == 0) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    if (PreferenceManager.getDefaultSharedPreferences(this)
                            .getBoolean("location_not_required", Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && !AppUtils.isLocationEnabled(this)) {
                        mNoLocationView.setVisibility(View.VISIBLE);
                        // Returning here keeps the location hint visible instead of hiding it
                        // below.
                        return;
                    }
                    mNoLocationView.setVisibility(View.INVISIBLE);
                } else {
                    mEmptyView.setVisibility(View.GONE);
                }
            } else {
                // Bluetooth is off or missing, so the enable prompt replaces the empty-list view
                // and no scan starts.
                mNoBluetoothView.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
            }
        } else {
            // Without location permission, only the permission view shows, and neither scanning
            // nor the Bluetooth check happens.
            mNoLocationPermissionView.setVisibility(View.VISIBLE);
            mNoBluetoothView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.GONE);

            // When this is true, the settings button replaces the grant button, so the user can
            // change the permission from the app's settings page.
            boolean shouldShowRequestRationale =
                    AppUtils.isLocationPermissionDeniedForever(this);
            mGrantPermissionButton.setVisibility(
                    shouldShowRequestRationale ? View.GONE : View.VISIBLE);
            mPermissionSettingsButton.setVisibility(
                    shouldShowRequestRationale ? View.VISIBLE : View.GONE);
        }
    }

    @OnClick
    public void onEnableBluetoothClicked() {
        Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // From API 31 starting the enable request requires the BLUETOOTH_CONNECT permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT)
                != PackageManager.PERMISSION_GRANTED) {
            // Without BLUETOOTH_CONNECT the click asks for it; the next click starts the request.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 12);
            return;
        }
        startActivity(enableIntent);
    }

    /**
     * Opens the system location settings so the user can turn location services on.
     */
    @OnClick
    public void onEnableLocationClicked() {
        startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /**
     * Request code 11 is the one onRequestPermissionsResult reacts to.
     */
    @OnClick
    public void onGrantLocationPermissionClicked() {
        ActivityCompat.requestPermissions(
                this,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                11
        );
    }

    @OnClick
    public void onPermissionSettingsClicked() {
        // The package URI opens this app's own details page, where permissions can be changed by
        // hand.
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    @Override
    public final void onRequestPermissionsResult(
            final int requestCode,
            final String[] permissions,
            final int[] grantResults
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 11 is handled. Code 12, used for BLUETOOTH_CONNECT, leaves the screen
        // unchanged.
        if (requestCode == 11) {
            // An empty result array, as from a cancelled request, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                updateScanViews();
            } else {
                boolean shouldShowRequestRationale =
                        AppUtils.isLocationPermissionDeniedForever(this);
                mGrantPermissionButton.setVisibility(
                        shouldShowRequestRationale ? View.GONE : View.VISIBLE);
                mPermissionSettingsButton.setVisibility(
                        shouldShowRequestRationale ? View.VISIBLE : View.GONE);
            }
        }
    }
}
