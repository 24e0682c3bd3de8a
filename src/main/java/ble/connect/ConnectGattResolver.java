/*
 * Checks that a BluetoothGatt exposes the status service, characteristic and descriptor by
 * resolving them through a chain of memoized Kotlin lazies built from ServiceLookup,
 * CharacteristicLookup and DescriptorLookup. connect tests each link in order. It returns a
 * ConnectResult.Failure naming the first one that is missing, or a Success carrying the
 * descriptor. The public static getters let the lookup classes force an earlier lazy in the chain.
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
 * Connect Gatt Resolver
 *
 */
public final class ConnectGattResolver implements GattConnector {

    /**
     * CharacteristicLookup.invoke calls this to force the service lazy; once forced, the lazy
     * keeps its value.
     */
    public static final BluetoothGattService getService(final Lazy<? extends BluetoothGattService> receiver) {
        return resolveService(receiver);
    }

    public ConnectGattResolver() {
        
    }

    public static final BluetoothGattCharacteristic getCharacteristic(final Lazy<? extends BluetoothGattCharacteristic> receiver) {
        return resolveCharacteristic(receiver);
    }

    @Override
    public ConnectResult connect(final BluetoothGatt gatt, final int status,
            final ConnectionKey connectionKey) {
        // Lazy is used so that we don't unnecessarily lookup service/characteristic/descriptor if
        // any of them is missing.

        final Lazy<BluetoothGattService> lazyService = LazyKt.lazy(new ServiceLookup(gatt));
        final Lazy<BluetoothGattCharacteristic> lazyChar = LazyKt.lazy(new CharacteristicLookup(lazyService));

        final Lazy<BluetoothGattDescriptor> lazyDescriptor = LazyKt.lazy(new DescriptorLookup(lazyChar));

        // gatt is tested before any lazy is forced, so a null gatt never reaches the lookups;
        // status is used only inside the exception messages.
        if (gatt == null) {
            return new ConnectResult.Failure(new ConnectionException("BluetoothGatt is null", Integer.valueOf(status)));
        } else if (resolveService(lazyService) == null) {
            return new ConnectResult.Failure(new ConnectionException("Failed to get a BluetoothGattService", Integer.valueOf(status)));
        } else if (resolveCharacteristic(lazyChar) == null) {
            return new ConnectResult.Failure(new ConnectionException("Failed to get characteristic", Integer.valueOf(status)));
        } else if (resolveDescriptor(lazyDescriptor) == null) {
            return new ConnectResult.Failure(new ConnectionException("Failed to get descriptor", Integer.valueOf(status)));
        }

        // Forcing lazyDescriptor again returns the value already computed by the check above
        // rather than looking it up a second time.
        return new ConnectResult.Success(resolveDescriptor(lazyDescriptor));
    }

    private static final BluetoothGattService resolveService(Lazy<? extends BluetoothGattService> lazy) {
        return (BluetoothGattService)lazy.getValue();
    }

    private static final BluetoothGattCharacteristic resolveCharacteristic(Lazy<? extends BluetoothGattCharacteristic> lazy) {
        return (BluetoothGattCharacteristic)lazy.getValue();
    }

    private static final BluetoothGattDescriptor resolveDescriptor(Lazy<? extends BluetoothGattDescriptor> lazy) {
        return (BluetoothGattDescriptor)lazy.getValue();
    }
}
