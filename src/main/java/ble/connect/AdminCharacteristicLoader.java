package ble.connect;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import fn.a_2;

import bh.m;

import lock.ble.GattConstants;

import pg.f_2;

/**
 * Looks up the characteristic under notifyCharUuid, which the connector treats as the admin one.
 * Yields null when the service is missing.
 */
final class AdminCharacteristicLoader extends m<BluetoothGattCharacteristic> implements a_2<BluetoothGattCharacteristic> {

    final f_2<BluetoothGattService> serviceLazy;

    AdminCharacteristicLoader(f_2<? extends BluetoothGattService> serviceLazy) {
        super(0);
        //noinspection unchecked
        this.serviceLazy = (f_2<BluetoothGattService>) serviceLazy;
    }

    @Override
    public BluetoothGattCharacteristic invoke() {
        BluetoothGattService service = SecureGattConnector.getService(serviceLazy);
        return service == null ? null : service.getCharacteristic(GattConstants.notifyCharUuid);
    }
}
