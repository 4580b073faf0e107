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
            PreferenceManager.getDefaultSharedPreferences(application).edit().putBoolean("location_not_required", false).apply()
        }

        val foundDevices = viewModel.foundDevices
        // Find existing entry
        val index = foundDevices.entries.indexOfFirst { return@indexOfFirst it.device.address == result.device.address }
        // If device was not found - add it
        var changed = false
        val found: DeviceEntry
        // A new device clears changedIndex. A known device records its index instead.
        if (index == -1) {
            // Append entry
            found = DeviceEntry(result)
            foundDevices.entries.add(found)
            foundDevices.changedIndex = null
            changed = true
        } else {
            // Update existing entry
            found = foundDevices.entries[index]
            found.lastSeen = Date()
            foundDevices.changedIndex = index
        }

        // If rssi changed by more than 15 notify about the change
        if (Math.abs(found.rssi - result.rssi) > 15) {
            changed = true
        }
        // Update rssi and device name in any case
        found.rssi = result.rssi
        found.deviceName = result.scanRecord?.deviceName

        // Start the background thread if it is not running
        val postThread = foundDevices.postThread
        // A new thread starts only if none exists or the last one has finished.
        if (postThread == null || !postThread.isAlive) {
            foundDevices.postThread = Thread(Runnable { foundDevices.postValue(foundDevices) })
            foundDevices.postThread!!.start()
        }

        // Notify about the changes
        if (changed) {
            // This runs postValue on the callback thread as well, possibly while the background
            // thread is also running it.
            foundDevices.postValue(foundDevices)
        }
    }

    override fun onScanFailed(errorCode: Int) {
        Log.d("OnScanFailed",errorCode.toString())
    }

    override fun onBatchScanResults(list: List<ScanResult>) {
        Log.d("OnScanResult",list.toString())
    }

}
