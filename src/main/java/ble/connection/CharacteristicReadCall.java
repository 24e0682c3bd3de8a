package ble.connection;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;

import kotlin.Unit;
import fn.UnaryFunction;
import kotlin.jvm.internal.Lambda;

/**
 * Holds one onCharacteristicRead event so GattCallbackDispatcher can give every listener the same
 * gatt, characteristic and status.
 */
final class CharacteristicReadCall extends Lambda implements UnaryFunction {

    final BluetoothGattCharacteristic characteristic;

    final BluetoothGatt gatt;

    final int status;

    CharacteristicReadCall(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super(1);
        this.gatt = gatt;
        this.characteristic = characteristic;
        this.status = status;
    }

    public final void dispatch(BluetoothGattCallback it) {
        it.onCharacteristicRead(this.gatt, this.characteristic, this.status);
    }

    @Override
    public Object invoke(Object p1) {
        dispatch((BluetoothGattCallback) p1);
        return Unit.INSTANCE;
    }
}
