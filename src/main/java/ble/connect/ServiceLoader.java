package ble.connect;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;

import fn.a_2;

import bh.m;

import lock.ble.GattConstants;

final class ServiceLoader extends m<BluetoothGattService> implements a_2<BluetoothGattService> {

    final BluetoothGatt gatt;

    ServiceLoader(BluetoothGatt gatt) {
        super(0);
        this.gatt = gatt;
    }

    /**
     * A null gatt gives a null service rather than an exception.
     */
    @Override
    public BluetoothGattService invoke() {
        return gatt == null ? null : gatt.getService(GattConstants.serviceUuid);
    }
}
