package ble.connection;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;

import kotlin.Unit;
import fn.UnaryFunction;
import kotlin.jvm.internal.Lambda;

/**
 * Replays one onReliableWriteCompleted on each dispatcher listener, passing the same gatt and
 * status.
 */
final class ReliableWriteCompletedCall extends Lambda implements UnaryFunction {

    final BluetoothGatt gatt;

    final int status;

    ReliableWriteCompletedCall(BluetoothGatt gatt, int status) {
        super(1);
        this.gatt = gatt;
        this.status = status;
    }

    public final void dispatch(BluetoothGattCallback it) {
        it.onReliableWriteCompleted(this.gatt, this.status);
    }

    @Override
    public Object invoke(Object p1) {
        dispatch((BluetoothGattCallback) p1);
        return Unit.INSTANCE;
    }
}
