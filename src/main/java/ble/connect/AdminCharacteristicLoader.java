/*
 * Supplies SecureGattConnector's admin characteristic, which is the notify characteristic of the
 * service held in a shared Lazy. It is looked up once, when the connector first resolves it.
 */
package ble.connect;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import lock.ble.GattConstants;

import kotlin.Lazy;

final class AdminCharacteristicLoader extends Lambda<BluetoothGattCharacteristic> implements Function0<BluetoothGattCharacteristic> {

    final Lazy<BluetoothGattService> serviceLazy;

    AdminCharacteristicLoader(Lazy<? extends BluetoothGattService> serviceLazy) {
        super(0);
        //noinspection unchecked
        this.serviceLazy = (Lazy<BluetoothGattService>) serviceLazy;
    }

    @Override
    public BluetoothGattCharacteristic invoke() {
        BluetoothGattService service = SecureGattConnector.getService(serviceLazy);
        // An absent service gives null instead of throwing, so the connector can report the gap as
        // a Failure.
        return service == null ? null : service.getCharacteristic(GattConstants.notifyCharUuid);
    }
}
