/*
 * First link of ConnectGattResolver's lazy chain. invoke looks up the GattConstants.serviceUuid
 * service on the held gatt and returns null for a null gatt, so the characteristic and descriptor
 * links collapse to null.
 */
package ble.connect;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import lock.ble.GattConstants;

final class ServiceLookup extends Lambda<BluetoothGattService> implements Function0<BluetoothGattService> {
    final BluetoothGatt gatt;

    @Override
    public final BluetoothGattService invoke() {
        BluetoothGatt gatt = this.gatt;
        return gatt != null ? gatt.getService(GattConstants.serviceUuid) : null;
    }
    ServiceLookup(BluetoothGatt gatt) {
        super(0);
        this.gatt = gatt;
    }
}
