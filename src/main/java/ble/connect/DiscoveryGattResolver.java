/*
 * Checks the outcome of service discovery on a BluetoothGatt and turns on notifications for the
 * status characteristic. connect builds a memoized lazy chain from DiscoveryServiceLookup,
 * DiscoveryCharacteristicLookup and DiscoveryDescriptorLookup. It then tests the discovery status,
 * the gatt and each link in that order, returning a ConnectResult.Failure for the first problem
 * found. Only when all of these pass does it call setCharacteristicNotification.
 */
package ble.connect;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import co.bratezo.ble.error.Exception.ConnectionException;
import lock.ble.ConnectionKey;
import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Discover Gatt Resolver
 *
 */
public final class DiscoveryGattResolver implements GattConnector {

    /**
     * Lets DiscoveryCharacteristicLookup force the service lazy from inside its own invoke.
     */
    public static final BluetoothGattService getService(final Lazy<? extends BluetoothGattService> receiver) {
        return resolveService(receiver);
    }

    public DiscoveryGattResolver() {
    }

    @Override
    public ConnectResult connect(BluetoothGatt gatt, int status,
                              ConnectionKey connectionKey) {
        // Lazy is used so that we don't unnecessarily lookup service/characteristic/descriptor if
        // any of them is missing.
        Lazy lazyService = LazyKt.lazy(new DiscoveryServiceLookup(gatt));
        Lazy lazyChar = LazyKt.lazy(new DiscoveryCharacteristicLookup(lazyService));
        Lazy lazyDescriptor = LazyKt.lazy(new DiscoveryDescriptorLookup(lazyChar));

        // The status test comes first: any value other than BluetoothGatt.GATT_SUCCESS fails
        // before gatt or any lazy is touched, so a failed discovery with a null gatt reports the
        // discovery failure.
        int serviceStatus = status;
        
        // Verify that discovery succeeded and that the service, characteristic and descriptor exist.
        if (serviceStatus != BluetoothGatt.GATT_SUCCESS) {
            return new ConnectResult.Failure(new ConnectionException("Failed to discover services.", status));
        } else if (gatt == null) {
            return new ConnectResult.Failure(new ConnectionException("BluetoothGatt was null on service discovery.", status));
        } else if (resolveService(lazyService) == null) {
            return new ConnectResult.Failure(new ConnectionException("Gatt Service missing on discovery.", status));
        } else if (resolveCharacteristic(lazyChar) == null) {
            return new ConnectResult.Failure(new ConnectionException("Gatt Characteristic missing on discovery.", status));
        } else if (resolveDescriptor(lazyDescriptor) == null) {
            return new ConnectResult.Failure(new ConnectionException("Gatt Descriptor missing on discovery.", status));
        } else {
            // Fail if enabling notifications on the characteristic is refused.
            boolean notificationsEnabled = gatt.setCharacteristicNotification(resolveCharacteristic(lazyChar), true);

            // The characteristic handed to setCharacteristicNotification comes from the lazy
            // already forced by the checks, so no second lookup is made; a false result becomes a
            // Failure.
            if(notificationsEnabled){
                // The descriptor was only checked for presence, so Success is built with null
                // rather than the resolved descriptor.
                return new ConnectResult.Success((BluetoothGattDescriptor)null);
            }else{
                return new ConnectResult.Failure(new ConnectionException("Enabling characteristic notifications failed.", status));
            }
        }
    }

    /**
     * DiscoveryDescriptorLookup uses this to force the characteristic lazy, which may in turn
     * force the service lazy.
     */
    public static final BluetoothGattCharacteristic getCharacteristic(final Lazy<? extends BluetoothGattCharacteristic> receiver) {
        return resolveCharacteristic(receiver);
    }

    private static final BluetoothGattService resolveService(final Lazy<? extends BluetoothGattService> lazy) {
        return (BluetoothGattService)lazy.getValue();
    }

    private static final BluetoothGattCharacteristic resolveCharacteristic(final Lazy<? extends BluetoothGattCharacteristic> lazy) {
        return (BluetoothGattCharacteristic)lazy.getValue();
    }

    private static final BluetoothGattDescriptor resolveDescriptor(final Lazy<? extends BluetoothGattDescriptor> lazy) {
        return (BluetoothGattDescriptor)lazy.getValue();
    }
}
