package ble.connect;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import fn.Function0;
import bh.Lambda;
import lock.ble.GattConstants;
import pg.Lazy;

/**
 * Looks up the status characteristic inside the service resolved from serviceLazy. It yields null
 * rather than throwing when the service is missing.
 */
final class CharacteristicLookup extends Lambda implements Function0<BluetoothGattCharacteristic> {
    final Lazy<BluetoothGattService> serviceLazy;

    @Override
    public final BluetoothGattCharacteristic invoke() {
        BluetoothGattService service = ConnectGattResolver.getService(this.serviceLazy);
        return service != null ? service.getCharacteristic(GattConstants.statusCharUuid) : null;
    }
    CharacteristicLookup(Lazy<? extends BluetoothGattService> serviceLazy) {
        super(0);
        this.serviceLazy = (Lazy)serviceLazy;
    }
}
