package ble.connection;

/**
 * Receives connection-state and RSSI updates; a state change can carry an error.
 */
public interface ConnectionStateListener {
    void onConnectionStateChanged(int status, int newState, Throwable error);

    void onReadRemoteRssi(int rssi, int status);
}
