package ble.connection;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import java.util.List;

import app.logging.BleLogger;

import ble.lock.status.BluetoothStateMonitor;

import bluetooth.BluetoothState;

import io.reactivex.Observable;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import util.StringUtils;
import util.ListenerSet;

/**
 * Forwards every GATT callback it receives to each listener in the set, logging some events first.
 * Each event is wrapped in a call object that hands the same arguments to every listener.
 */
public final class GattCallbackDispatcher extends BluetoothGattCallback {
    private final ListenerSet<BluetoothGattCallback> callbacks;
    private final BluetoothStateMonitor stateMonitor;
    private CompositeDisposable disposables;

    /**
     * Listeners are only added here; the class offers no way to add or remove one later.
     */
    public GattCallbackDispatcher(List<? extends BluetoothGattCallback> callbacks, BluetoothStateMonitor bluetoothStateMonitor) {
        this.callbacks = new ListenerSet<>();
        this.disposables = new CompositeDisposable();
        this.stateMonitor = bluetoothStateMonitor;
        this.callbacks.addAll(callbacks);
    }

    // Reports a disconnect to all callbacks once the Bluetooth adapter is switched off.
    public final void subscribeToState() {
        BluetoothStateMonitor bluetoothStateMonitor = this.stateMonitor;
        // A missing monitor or state stream leaves nothing subscribed, and then no adapter-off
        // disconnect is ever reported.
        if (bluetoothStateMonitor != null) {
            Observable<BluetoothState> observeState = bluetoothStateMonitor.observeState();
            if (observeState != null) {
                Observable<BluetoothState> filter = observeState.filter(state -> state == BluetoothState.OFF);
                if (filter != null) {
                    Disposable subscribe = filter.subscribe(state -> {
                        // This reports a disconnect with a null gatt and status 0, so listeners
                        // must accept a null gatt. newState 0 also makes onConnectionStateChange
                        // clear the subscriptions.
                        onConnectionStateChange(null, 0, 0);
                        this.disposables.clear();
                    }, error -> this.disposables.clear());
                    if (subscribe != null) {
                        // Kept so a later disconnect can cancel the watch. Each call to
                        // subscribeToState adds one more subscription.
                        this.disposables.add(subscribe);
                    }
                }
            }
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // characteristic may be null. The value is then logged as null, and the event is still
        // forwarded.
        byte[] value = characteristic != null ? characteristic.getValue() : null;
        String formattedValue = value != null ? StringUtils.INSTANCE.toHexString(value) : null;
        BleLogger.ConsoleLogger.debug("onCharacteristicChanged: gatt=" + gatt + ", characteristic=" + characteristic + ", value=" + formattedValue);
        this.callbacks.forEachListener(new CharacteristicChangedCall(gatt, characteristic));
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        this.callbacks.forEachListener(new CharacteristicReadCall(gatt, characteristic, status));
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        byte[] value = characteristic != null ? characteristic.getValue() : null;
        String formattedValue = value != null ? StringUtils.INSTANCE.toHexString(value) : null;
        BleLogger.ConsoleLogger.debug("onCharacteristicWrite: gatt=" + gatt + ", characteristic=" + characteristic + ", value=" + formattedValue + ", status=" + status);
        this.callbacks.forEachListener(new CharacteristicWriteCall(gatt, characteristic, status));
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        BleLogger.ConsoleLogger.debug("onConnectionStateChange: gatt=" + gatt + ", status=" + status + ", newState=" + newState);
        // On a disconnect the adapter-state subscription is cleared before listeners run.
        if (newState == BluetoothGatt.STATE_DISCONNECTED) {
            this.disposables.clear();
        }
        this.callbacks.forEachListener(new ConnectionStateCall(gatt, status, newState));
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        this.callbacks.forEachListener(new DescriptorReadCall(gatt, descriptor, status));
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        BleLogger.ConsoleLogger.debug("onDescriptorWrite: gatt=" + gatt + ", descriptor=" + descriptor + ", status=" + status);
        this.callbacks.forEachListener(new DescriptorWriteCall(gatt, descriptor, status));
    }

    @Override
    public void onPhyRead(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
        this.callbacks.forEachListener(new PhyReadCall(gatt, txPhy, rxPhy, status));
    }

    @Override
    public void onPhyUpdate(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
        this.callbacks.forEachListener(new PhyUpdateCall(gatt, txPhy, rxPhy, status));
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        this.callbacks.forEachListener(new RemoteRssiCall(gatt, rssi, status));
    }

    @Override
    public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
        this.callbacks.forEachListener(new ReliableWriteCompletedCall(gatt, status));
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        BleLogger.ConsoleLogger.debug("onServicesDiscovered: gatt=" + gatt + ", status=" + status);
        this.callbacks.forEachListener(new ServicesDiscoveredCall(gatt, status));
    }
}
