package ble.connect;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import fn.a_2;

import bh.m;

import lock.ble.GattConstants;

import pg.f_2;

final class PairingCharacteristicLoader extends m<BluetoothGattCharacteristic> implements a_2<BluetoothGattCharacteristic> {

    final f_2<BluetoothGattService> serviceLazy;

    PairingCharacteristicLoader(f_2<? extends BluetoothGattService> serviceLazy) {
        super(0);
        //noinspection unchecked
        this.serviceLazy = (f_2<BluetoothGattService>) serviceLazy;
    }

    /**
     * Looks up the characteristic under writeCharUuid, which the connector treats as the pairing
     * one. Yields null when the service is missing.
     */
    @Override
    public BluetoothGattCharacteristic invoke() {
        BluetoothGattService service = SecureGattConnector.getService(serviceLazy);
        return service == null ? null : service.getCharacteristic(GattConstants.writeCharUuid);
    }
}
