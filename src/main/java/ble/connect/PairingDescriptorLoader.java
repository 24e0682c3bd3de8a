/*
 * Supplies SecureGattConnector's pairing descriptor by reading the pairing characteristic Lazy
 * through the connector and taking its write descriptor. The characteristic is looked up only once
 * for both checks.
 */
package ble.connect;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import lock.ble.GattConstants;

import kotlin.Lazy;

final class PairingDescriptorLoader extends Lambda<BluetoothGattDescriptor> implements Function0<BluetoothGattDescriptor> {

    final Lazy<BluetoothGattCharacteristic> characteristicLazy;

    PairingDescriptorLoader(Lazy<? extends BluetoothGattCharacteristic> characteristicLazy) {
        super(0);
        //noinspection unchecked
        this.characteristicLazy = (Lazy<BluetoothGattCharacteristic>) characteristicLazy;
    }

    @Override
    public BluetoothGattDescriptor invoke() {
        BluetoothGattCharacteristic characteristic = SecureGattConnector.getPairingCharacteristic(characteristicLazy);
        // A null characteristic gives null. connect checks the characteristic before this
        // descriptor, so the characteristic failure is reported first.
        return characteristic == null ? null : characteristic.getDescriptor(GattConstants.writeDescriptorUuid);
    }
}
