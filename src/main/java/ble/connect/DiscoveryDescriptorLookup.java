package ble.connect;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import fn.Function0;
import bh.Lambda;
import lock.ble.GattConstants;
import pg.Lazy;

/**
 * Looks up the status descriptor on the discovered characteristic. It yields null when the
 * characteristic or the descriptor is missing.
 */
final class DiscoveryDescriptorLookup extends Lambda implements Function0<BluetoothGattDescriptor> {
    final Lazy<BluetoothGattCharacteristic> characteristicLazy;

    @Override
    public final BluetoothGattDescriptor invoke() {
        BluetoothGattCharacteristic characteristic = DiscoveryGattResolver.getCharacteristic(this.characteristicLazy);
        return characteristic != null ? characteristic.getDescriptor(GattConstants.statusDescriptorUuid) : null;
    }

    DiscoveryDescriptorLookup(Lazy<? extends BluetoothGattCharacteristic> characteristicLazy) {
        super(0);
        this.characteristicLazy = (Lazy)characteristicLazy;
    }
}
