package ble.connection;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattDescriptor;

import kotlin.Unit;
import fn.UnaryFunction;
import kotlin.jvm.internal.Lambda;

/**
 * Holds one onDescriptorRead event so GattCallbackDispatcher can give every listener the same
 * gatt, descriptor and status.
 */
final class DescriptorReadCall extends Lambda implements UnaryFunction {

    final BluetoothGattDescriptor descriptor;

    final BluetoothGatt gatt;

    final int status;

    DescriptorReadCall(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        super(1);
        this.gatt = gatt;
        this.descriptor = descriptor;
        this.status = status;
    }

    public final void dispatch(BluetoothGattCallback it) {
        it.onDescriptorRead(this.gatt, this.descriptor, this.status);
    }

    @Override
    public Object invoke(Object p1) {
        dispatch((BluetoothGattCallback) p1);
        return Unit.INSTANCE;
    }
}
