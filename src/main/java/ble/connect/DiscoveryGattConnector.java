/*
 * Validates a GATT connection after service discovery, then turns on notifications for three
 * characteristics. connect builds a chain of Lazy values: one for the service, and three
 * characteristic loaders that read it. It checks them in order and returns a Failure carrying the
 * discovery status for the first gap: status, gatt, service, characteristics, then descriptors.
 * Each Lazy computes once, so the repeated resolve calls reuse the first lookup instead of
 * querying the GATT again. Success carries no descriptor.
 */
package ble.connect;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import co.bratezo.ble.error.Exception.ConnectionException;

import lock.ble.ConnectionKey;
import lock.ble.GattConstants;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class DiscoveryGattConnector implements GattConnector {

    @Override
    public ConnectResult connect(BluetoothGatt gatt, int gattConnectStatus, /*Nullable */ ConnectionKey connectionKey) {
        // Building the Lazy values touches no GATT method. The lookup happens only when a branch
        // below first resolves serviceLazy, which is after the null check on gatt.
        Lazy<BluetoothGattService> serviceLazy = LazyKt.lazy(new DiscoveryServiceLoader(gatt));
        Lazy<BluetoothGattCharacteristic> notifyCharLazy = LazyKt.lazy(new CharacteristicLoader(serviceLazy));
        Lazy<BluetoothGattCharacteristic> indicateCharLazy = LazyKt.lazy(new DiscoveryGuestCharacteristicLoader(serviceLazy));
        Lazy<BluetoothGattCharacteristic> writeCharLazy = LazyKt.lazy(new DiscoveryPairingCharacteristicLoader(serviceLazy));

        // The status is tested before gatt, so a nonzero status with a null gatt still gives
        // "Failed to discover services."
        if (gattConnectStatus != BluetoothGatt.GATT_SUCCESS) {
            return new ConnectResult.Failure(new ConnectionException("Failed to discover services.", Integer.valueOf(gattConnectStatus)));
        } else if (gatt == null) {
            return new ConnectResult.Failure(
                    new ConnectionException("BluetoothGatt was null on service discovery.", Integer.valueOf(gattConnectStatus))
            );
        } else if (resolveService(serviceLazy) == null) {
            return new ConnectResult.Failure(
                    new ConnectionException("Gatt Service missing on discovery.", Integer.valueOf(gattConnectStatus))
            );
        } else if (resolveAdminCharacteristic(notifyCharLazy) == null
                   || resolveGuestCharacteristic(indicateCharLazy) == null
                   || resolvePairingCharacteristic(writeCharLazy) == null) {
            return new ConnectResult.Failure(
                    new ConnectionException("Gatt Characteristic missing on discovery.", Integer.valueOf(gattConnectStatus))
            );
        } else if ((resolveAdminCharacteristic(notifyCharLazy) == null
                    ? null
                    : resolveAdminCharacteristic(notifyCharLazy).getDescriptor(GattConstants.notifyDescriptorUuid)) == null
                   || (resolveGuestCharacteristic(indicateCharLazy) == null
                       ? null
                       : resolveGuestCharacteristic(indicateCharLazy).getDescriptor(GattConstants.indicateDescriptorUuid)) == null
                   || (resolvePairingCharacteristic(writeCharLazy) == null
                       ? null
                       : resolvePairingCharacteristic(writeCharLazy).getDescriptor(GattConstants.writeDescriptorUuid)) == null) {
            return new ConnectResult.Failure(
                    new ConnectionException("Gatt Descriptor missing on discovery.", Integer.valueOf(gattConnectStatus))
            );
        } else {
            // && short-circuits, so if enabling the first characteristic fails, the other two are
            // not attempted and the whole call returns a Failure. No descriptor is written here.
            return gatt.setCharacteristicNotification(resolveAdminCharacteristic(notifyCharLazy), true)
                   && gatt.setCharacteristicNotification(resolveGuestCharacteristic(indicateCharLazy), true)
                   && gatt.setCharacteristicNotification(resolvePairingCharacteristic(writeCharLazy), true)
                   ? new ConnectResult.Success(null)
                   : new ConnectResult.Failure(
                             new ConnectionException("Enabling characteristic notifications failed.", Integer.valueOf(gattConnectStatus))
                     );
        }
    }

    /**
     * Public so the discovery loaders in this package read the service Lazy through the same path
     * as connect.
     */
    public static BluetoothGattService getService(Lazy<? extends BluetoothGattService> serviceLazy) {
        return resolveService(serviceLazy);
    }


    private static BluetoothGattService resolveService(Lazy<? extends BluetoothGattService> serviceLazy) {
        return serviceLazy.getValue();
    }

    private static BluetoothGattCharacteristic resolveAdminCharacteristic(Lazy<? extends BluetoothGattCharacteristic> notifyCharLazy) {
        return notifyCharLazy.getValue();
    }

    private static BluetoothGattCharacteristic resolveGuestCharacteristic(Lazy<? extends BluetoothGattCharacteristic> indicateCharLazy) {
        return indicateCharLazy.getValue();
    }

    private static BluetoothGattCharacteristic resolvePairingCharacteristic(Lazy<? extends BluetoothGattCharacteristic> writeCharLazy) {
        return writeCharLazy.getValue();
    }
}
