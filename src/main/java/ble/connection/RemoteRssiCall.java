package ble.connection;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;

import kotlin.Unit;
import fn.UnaryFunction;
import kotlin.jvm.internal.Lambda;

/**
 * Replays one onReadRemoteRssi on each dispatcher listener, passing the same rssi and status to
 * every one.
 */
final class RemoteRssiCall extends Lambda implements UnaryFunction {

    final BluetoothGatt gatt;

    final int rssi;

    final int status;

    RemoteRssiCall(BluetoothGatt gatt, int rssi, int status) {
        super(1);
        this.gatt = gatt;
        this.rssi = rssi;
        this.status = status;
    }

    public final void dispatch(BluetoothGattCallback it) {
        it.onReadRemoteRssi(this.gatt, this.rssi, this.status);
    }

    @Override
    public Object invoke(Object p1) {
        dispatch((BluetoothGattCallback) p1);
        return Unit.INSTANCE;
    }
}
