package remote;

/**
 * What a RemoteConnection reports. The calls come from Bluetooth threads, so an implementation
 * posts them on (RemoteModel: stateData, errorData, resultData).
 */
public interface RemoteCallback {
    /** The link to the display came up (true) or went down (false). */
    void onConnected(boolean connected);

    /** A state text such as "Connecting" or "Disconnected". */
    void onConnectionState(String state);

    /** The display's service and characteristic were found: frames can be written. */
    void onDeviceReady();

    /** A failure, as a GATT status code or a short text. */
    void postError(String errorMsg);
}
