package app.ble.gatt;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;

import co.bratezo.ble.error.Exception.ConnectionException;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import ble.connect.ConnectResult;
import ble.connect.GattConnector;
import ble.connection.BaseLockConnection;
import ble.connection.GattCallbackDispatcher;

import kotlin.jvm.internal.Intrinsics;

/**
 * Tracks one device's GATT link. connectionState is read and written only under stateLock. gatt
 * and connectionError are plain fields set from callbacks without the lock.
 */
public final class GattConnection extends BaseLockConnection {
    private final GattConnector servicesDiscoveredUseCase;
    private final ReentrantReadWriteLock stateLock;
    /**
     * Starts at 0, which equals BluetoothGatt.STATE_DISCONNECTED, so the first connect() on a new
     * instance proceeds.
     */
    private int connectionState;
    private BluetoothGatt gatt;
    private Throwable connectionError;

    public GattConnection(BluetoothDevice bluetoothDevice, GattConnector servicesDiscoveredUseCase) {
        super(bluetoothDevice);
        Intrinsics.checkNotNullParameter(bluetoothDevice, "bluetoothDevice");
        Intrinsics.checkNotNullParameter(servicesDiscoveredUseCase, "servicesDiscoveredUseCase");

        this.servicesDiscoveredUseCase = servicesDiscoveredUseCase;
        this.stateLock = new ReentrantReadWriteLock();
    }

    /**
     * Static accessor so DisconnectedStateNotifier can read the private error field at dispatch
     * time.
     */
    public static final Throwable getConnectionError(GattConnection connection) {
        return connection.connectionError;
    }

    @Override
    public void disconnect() {
        BluetoothGatt gatt = this.gatt;
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    /**
     * Acts only in the disconnected state; any other state ignores the call. subscribeToState runs
     * before connectGatt, ahead of any callback the connection can produce. autoConnect false asks
     * for a direct connection.
     */
    @Override
    public void connect(Context context, GattCallbackDispatcher binder) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(binder, "binder");

        // The write lock is held across the check and connectGatt, so a second connect() or a state
        // write from another thread waits until the request has been issued and recorded.
        ReentrantReadWriteLock.WriteLock writeLock = stateLock.writeLock();
        writeLock.lock();
        try {
            if (connectionState == BluetoothGatt.STATE_DISCONNECTED) {
                connectionError = null;
                binder.subscribeToState();
                BluetoothGatt newGatt = getDevice().connectGatt(context, false, binder);
                if (newGatt != null) {
                    this.gatt = newGatt;
                    connectionState = BluetoothGatt.STATE_CONNECTING;
                }
            }
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Returns the GATT connection state of the BluetoothDevice.
     * See {@link BluetoothGatt#STATE_DISCONNECTED}
     * See {@link BluetoothGatt#STATE_CONNECTED}
     * See {@link BluetoothGatt#STATE_CONNECTING}
     * See {@link BluetoothGatt#STATE_DISCONNECTING}
     *
     * @return the current connection state
     */
    @Override
    public int getConnectionState() {
        ReentrantReadWriteLock.ReadLock readLock = stateLock.readLock();
        readLock.lock();
        try {
            return connectionState;
        } finally {
            readLock.unlock();
        }
    }

    @Override
    public void readRemoteRssi() {
        BluetoothGatt gatt = this.gatt;
        if (gatt != null) {
            gatt.readRemoteRssi();
        }
    }

    /**
     * Stores the new state under the write lock, giving up any read locks held by this
     * thread while writing and taking them back afterwards.
     */
    private void setConnectionState(int newState) {
        ReentrantReadWriteLock.ReadLock readLock = stateLock.readLock();
        // A read lock cannot be upgraded, so a thread still holding one would deadlock on
        // writeLock.lock(). If this thread already owns the write lock, its read holds are left
        // alone because the write lock is reentrant.
        int readHoldCount = stateLock.getWriteHoldCount() == 0 ? stateLock.getReadHoldCount() : 0;
        for (int i = 0; i < readHoldCount; i++) {
            readLock.unlock();
        }
        ReentrantReadWriteLock.WriteLock writeLock = stateLock.writeLock();
        writeLock.lock();
        try {
            connectionState = newState;
        } finally {
            // Read holds are retaken before the write lock is released, which the lock permits as
            // a downgrade. No other writer can change the state in between.
            for (int i = 0; i < readHoldCount; i++) {
                readLock.lock();
            }
            writeLock.unlock();
        }
    }

    /**
     * Each branch stores the new state before anything is dispatched, so listeners reading the
     * state see the value they are told about.
     */
    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        switch (newState) {
            case BluetoothGatt.STATE_DISCONNECTED:

                setConnectionState(newState);

                // The client is closed before listeners run. this.gatt keeps its reference
                // afterwards.
                if (gatt != null) {
                    gatt.close();
                }

                getCallbacks().dispatch(new DisconnectedStateNotifier(status, newState, this));
                break;

            case BluetoothGatt.STATE_CONNECTING:

                setConnectionState(newState);

                getCallbacks().dispatch(new ConnectingStateNotifier(status, newState));
                break;

            // No dispatch happens here. Listeners learn of the connection only through
            // ServicesDiscoveredNotifier once discovery succeeds.
            case BluetoothGatt.STATE_CONNECTED:
                Intrinsics.checkNotNull(gatt);
                this.gatt = gatt;

                // A repeated connected callback returns early, so discovery is started once per
                // transition into the connected state.
                ReentrantReadWriteLock.ReadLock readLock = stateLock.readLock();
                readLock.lock();
                try {
                    if (connectionState == BluetoothGatt.STATE_CONNECTED) {
                        return;
                    }
                } finally {
                    readLock.unlock();
                }

                setConnectionState(newState);

                boolean isDiscoveryInitiated = gatt.discoverServices();
                // The error is stored before disconnect(), so a later disconnected notice with status 0
                // reports it.
                if (!isDiscoveryInitiated) {
                    connectionError = new ConnectionException("Failed to initiate service discovery.", null);
                    disconnect();
                }
                break;

            case BluetoothGatt.STATE_DISCONNECTING:

                setConnectionState(newState);

                getCallbacks().dispatch(new ConnectedStateNotifier(status, newState));
                break;
        }
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        getCallbacks().dispatch(new RssiNotifier(rssi, status));
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        // The third argument is left at its default value (mask 4).
        ConnectResult result = GattConnector.DefaultImpls.connect(servicesDiscoveredUseCase, gatt, status, null, 4, null);
        // Only Success reaches listeners. Failure stores its error before disconnect(), the same as a
        // failed discovery start. Any other result is ignored.
        if (result instanceof ConnectResult.Success) {
            getCallbacks().dispatch(new ServicesDiscoveredNotifier(status));
        } else if (result instanceof ConnectResult.Failure) {
            connectionError = ((ConnectResult.Failure) result).getException();
            disconnect();
        }
    }
}
