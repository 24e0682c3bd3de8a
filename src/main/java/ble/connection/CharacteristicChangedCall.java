package ble.connection;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;

import kotlin.Unit;
import fn.UnaryFunction;
import kotlin.jvm.internal.Lambda;

/**
 * Used by GattCallbackDispatcher to replay one onCharacteristicChanged on each listener. Every
 * listener gets the same characteristic object, so a change one makes is seen by the next.
 */
final class CharacteristicChangedCall extends Lambda implements UnaryFunction {

    final BluetoothGattCharacteristic characteristic;

    final BluetoothGatt gatt;

    CharacteristicChangedCall(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        super(1);
        this.gatt = gatt;
        this.characteristic = characteristic;
    }

    public final void dispatch(BluetoothGattCallback it) {
        it.onCharacteristicChanged(this.gatt, this.characteristic);
    }

    @Override
    public Object invoke(Object p1) {
        dispatch((BluetoothGattCallback) p1);
        return Unit.INSTANCE;
    }
}
