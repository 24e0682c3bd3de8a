package ble.connect;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import fn.a_2;

import bh.m;

import lock.ble.GattConstants;

import pg.f_2;

final class AdminDescriptorLoader extends m<BluetoothGattDescriptor> implements a_2<BluetoothGattDescriptor> {

    final f_2<BluetoothGattCharacteristic> characteristicLazy;

    AdminDescriptorLoader(f_2<? extends BluetoothGattCharacteristic> characteristicLazy) {
        super(0);
        //noinspection unchecked
        this.characteristicLazy = (f_2<BluetoothGattCharacteristic>) characteristicLazy;
    }

    /**
     * Reads the descriptor under notifyDescriptorUuid from the admin characteristic. Yields null
     * whenever that characteristic or its service is missing.
     */
    @Override
    public BluetoothGattDescriptor invoke() {
        BluetoothGattCharacteristic characteristic = SecureGattConnector.getAdminCharacteristic(characteristicLazy);
        return characteristic == null ? null : characteristic.getDescriptor(GattConstants.notifyDescriptorUuid);
    }
}
