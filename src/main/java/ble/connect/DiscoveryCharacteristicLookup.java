/*
 * Middle link of DiscoveryGattResolver's lazy chain. invoke forces the service lazy via
 * DiscoveryGattResolver.getService and returns the service's GattConstants.statusCharUuid
 * characteristic. When no service was found it returns null, so the descriptor link also resolves
 * to null.
 */
package ble.connect;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import lock.ble.GattConstants;
import kotlin.Lazy;

final class DiscoveryCharacteristicLookup extends Lambda<BluetoothGattCharacteristic> implements Function0<BluetoothGattCharacteristic> {
    final Lazy<BluetoothGattService> serviceLazy;

    @Override
    public final BluetoothGattCharacteristic invoke() {
        BluetoothGattService service = DiscoveryGattResolver.getService(this.serviceLazy);
        return service != null ? service.getCharacteristic(GattConstants.statusCharUuid) : null;
    }

    DiscoveryCharacteristicLookup(Lazy<? extends BluetoothGattService> serviceLazy) {
        super(0);
        this.serviceLazy = (Lazy)serviceLazy;
    }
}
