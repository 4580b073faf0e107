package ble

import android.app.Application
import android.os.Build
import android.preference.PreferenceManager
import android.util.Log
import devices.DeviceEntry
import scanner.AppUtils
import no.nordicsemi.android.support.v18.scanner.ScanCallback
import no.nordicsemi.android.support.v18.scanner.ScanResult
import java.util.Date

class ScanCallbackImpl(val viewModel: BleScanViewModel) : ScanCallback() {

    override fun onScanResult(callbackType: Int, result: ScanResult) {
        val application = viewModel.getApplication<Application>()
        val defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(application)
        // On API 23 and later the flag defaults to true when it has never been stored.
        val defaultValue = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
        // Clears the flag whenever location services are off, so later scans see false.
        if (defaultSharedPreferences.getBoolean("location_not_required", defaultValue) && !AppUtils.isLocationEnabled(application)) {
            val pref = PreferenceManager.getDefaultSharedPreferences(application).edit()
            pref.putBoolean("location_not_required", false).apply()
        }

        val scanner = viewModel.scanner
        // Find existing entry
        val pindex = scanner.pending.indexOfFirst { return@indexOfFirst it.device.address == result.device.address }
        // If device was not found - add it
        var scrolledToTop = false
        val found: DeviceEntry
        // A new device clears pendingId. A known device records its index instead.
        if (pindex == -1) {
            // Append entry
            found = DeviceEntry(result)
            scanner.pending.add(found)
            scanner.pendingId = null
            scrolledToTop = true
        } else {
            // Update existing entry
            found = scanner.pending[pindex]
            found.lastSeen = Date()
            scanner.pendingId = pindex
        }

        // If rssi changed by more than 15 notify about the change
        if (Math.abs(found.rssi - result.rssi) > 15) {
            scrolledToTop = true
        }
        // Update rssi and device name in any case
        found.rssi = result.rssi
        found.deviceName = result.scanRecord?.deviceName

        // Start the background thread if it is not running
        val pendingThread = scanner.pendingThread
        // A new thread starts only if none exists or the last one has finished.
        if (pendingThread == null || !pendingThread.isAlive) {
            scanner.pendingThread = Thread(Runnable { scanner.postValue(scanner) })
            scanner.pendingThread!!.start()
        }

        // Notify about the changes
        if (scrolledToTop) {
            // This runs f on the callback thread as well, possibly while the background thread is
            // also running it.
            scanner.postValue(scanner)
        }
    }

    override fun onScanFailed(i: Int) {
        Log.d("OnScanFailed",i.toString())
    }

    override fun onBatchScanResults(list: List<ScanResult>) {
        Log.d("OnScanResult",list.toString())
    }

}
