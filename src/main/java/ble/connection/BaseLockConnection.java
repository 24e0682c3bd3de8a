package ble.connection;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCallback;
import android.content.Context;

import util.ListenerSet;

/**
 * Base for a connection to one lock device. Subclasses run the GATT lifecycle and reach the
 * registered state listeners only through the protected getCallbacks.
 */
public abstract class BaseLockConnection extends BluetoothGattCallback {
    private final BluetoothDevice device;
    private final ListenerSet<ConnectionStateListener> callbacks = new ListenerSet<>();

    public abstract int getConnectionState();

    public abstract void connect(Context context, GattCallbackDispatcher dispatcher);

    public abstract void readRemoteRssi();

    public abstract void disconnect();

    public BaseLockConnection(BluetoothDevice device) {
        this.device = device;
    }

    public final void addCallback(ConnectionStateListener callback) {
        this.callbacks.add(callback);
    }

    public final BluetoothDevice getDevice() {
        return device;
    }

    protected final ListenerSet<ConnectionStateListener> getCallbacks() {
        return callbacks;
    }
}
