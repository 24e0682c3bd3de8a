package ble.connection;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;

import kotlin.Unit;
import fn.UnaryFunction;
import kotlin.jvm.internal.Lambda;

/**
 * Replays one onConnectionStateChange on each dispatcher listener. gatt is null when the
 * dispatcher reports an adapter-off disconnect.
 */
final class ConnectionStateCall extends Lambda implements UnaryFunction {

    final BluetoothGatt gatt;

    final int newState;

    final int status;

    ConnectionStateCall(BluetoothGatt gatt, int status, int newState) {
        super(1);
        this.gatt = gatt;
        this.status = status;
        this.newState = newState;
    }

    public final void dispatch(BluetoothGattCallback it) {
        it.onConnectionStateChange(this.gatt, this.status, this.newState);
    }

    @Override
    public Object invoke(Object p1) {
        dispatch((BluetoothGattCallback) p1);
        return Unit.INSTANCE;
    }
}
