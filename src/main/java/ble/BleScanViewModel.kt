package ble

import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.IntentFilter
import android.os.Build
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

class BleScanViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Whether a scan is running
     */
    @JvmField
    val scanning = MutableLiveData<Boolean>()

    @JvmField
    val bluetoothEnabled = MutableLiveData<Any>()

    @JvmField
    val locationEnabled = MutableLiveData<Any>()

    /**
     * Bluetooth devices found while scanning.
     */
    @JvmField
    val foundDevices = PendingQueue()

    /**
     * Scan callbacks implementation
     */
    @JvmField
    val scanCallback = ScanCallbackImpl(this)

    /**
     * Location mode state receiver
     */
    val locationReceiver = StateReceiver(0, this)

    /**
     * Receives the bluetooth adapter state changes.
     */
    val bluetoothReceiver = StateReceiver(1, this)

    override fun onCleared() {
        val application = getApplication<Application>()
        // Both receivers are registered on the application context in init, so they must be
        // unregistered here.
        application.unregisterReceiver(bluetoothReceiver)
        // Must match the version check in init, because unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            application.unregisterReceiver(locationReceiver)
        }
    }

    init {
        // Starts as false until a state broadcast arrives.
        scanning.value = false
        // Watch for the change in bluetooth adapter state
        application.registerReceiver(bluetoothReceiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Watch for the change in location mode
            application.registerReceiver(locationReceiver, IntentFilter("android.location.MODE_CHANGED"))
        }
    }
}
