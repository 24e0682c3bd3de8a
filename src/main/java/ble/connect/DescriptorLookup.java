/*
 * Final link of ConnectGattResolver's lazy chain. invoke forces the characteristic lazy through
 * ConnectGattResolver.getCharacteristic, which may in turn force the service lazy. It returns that
 * characteristic's GattConstants.statusDescriptorUuid descriptor, or null when the characteristic
 * is null.
 */
package ble.connect;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import lock.ble.GattConstants;
import kotlin.Lazy;

final class DescriptorLookup extends Lambda<BluetoothGattDescriptor> implements Function0<BluetoothGattDescriptor> {
    final Lazy<BluetoothGattCharacteristic> characteristicLazy;

    @Override
    public final BluetoothGattDescriptor invoke() {
        BluetoothGattCharacteristic characteristic = ConnectGattResolver.getCharacteristic(this.characteristicLazy);
        return characteristic != null ? characteristic.getDescriptor(GattConstants.statusDescriptorUuid) : null;
    }

    DescriptorLookup(Lazy<? extends BluetoothGattCharacteristic> characteristicLazy) {
        super(0);
        this.characteristicLazy = (Lazy)characteristicLazy;
    }
}
