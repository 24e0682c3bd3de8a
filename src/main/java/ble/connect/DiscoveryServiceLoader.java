/*
 * Looks up the lock service on a GATT for DiscoveryGattConnector. Wrapped in a Lazy, it runs at
 * most once per connect call and feeds the three characteristic loaders.
 */
package ble.connect;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import lock.ble.GattConstants;

final class DiscoveryServiceLoader extends Lambda<BluetoothGattService> implements Function0<BluetoothGattService> {

    final BluetoothGatt gatt;

    DiscoveryServiceLoader(BluetoothGatt gatt) {
        super(0);
        this.gatt = gatt;
    }

    @Override
    public BluetoothGattService invoke() {
        return gatt == null ? null : gatt.getService(GattConstants.serviceUuid);
    }
}
