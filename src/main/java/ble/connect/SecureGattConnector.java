/*
 * Checks that a connected GATT exposes the lock service, its three characteristics and one
 * descriptor on each, then picks the descriptor matching the kind of connection key. connect wires
 * seven Lazy values into a chain: the service feeds three characteristic loaders, and each of
 * those feeds one descriptor loader. The loaders reach back through the public static getters
 * here. Lookups run in the order of the if-chain and each runs at most once, so the final branch
 * reuses cached values. The status code is only copied into failures, never tested, and no
 * notifications are enabled here.
 */
package ble.connect;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import kotlin.jvm.internal.Intrinsics;

import co.bratezo.ble.error.Exception.ConnectionException;
import co.bratezo.ble.error.Exception.InvalidStateException;

import kotlin.NoWhenBranchMatchedException;

import lock.ble.ConnectionKey;

import kotlin.Lazy;
import kotlin.LazyKt;

import java.util.Objects;

public final class SecureGattConnector implements GattConnector {

    @Override
    public ConnectResult connect(BluetoothGatt gatt, int gattConnectStatus, /*Nullable */ ConnectionKey connectionKey) {

        // No GATT call happens while these are built. The first getValue below triggers the
        // lookup, and that comes after the gatt null check.
        Lazy<BluetoothGattService> serviceLazy = LazyKt.lazy(new ServiceLoader(gatt));
        Lazy<BluetoothGattCharacteristic> adminCharacteristicLazy = LazyKt.lazy(new AdminCharacteristicLoader(serviceLazy));
        Lazy<BluetoothGattCharacteristic> guestCharacteristicLazy = LazyKt.lazy(new GuestCharacteristicLoader(serviceLazy));
        Lazy<BluetoothGattCharacteristic> pairingCharacteristicLazy = LazyKt.lazy(new PairingCharacteristicLoader(serviceLazy));
        Lazy<BluetoothGattDescriptor> adminDescriptorLazy = LazyKt.lazy(new AdminDescriptorLoader(adminCharacteristicLazy));
        Lazy<BluetoothGattDescriptor> guestDescriptorLazy = LazyKt.lazy(new GuestDescriptorLoader(guestCharacteristicLazy));
        // Descriptor loaders take a characteristic Lazy rather than the service, so each
        // descriptor depends on exactly one characteristic.
        Lazy<BluetoothGattDescriptor> pairingDescriptorLazy = LazyKt.lazy(new PairingDescriptorLoader(pairingCharacteristicLazy));

        // Checks go from outside in, so the message names the first missing piece. For example,
        // with no admin characteristic, the admin descriptor is never looked up.
        if (gatt == null) {
            int code = gattConnectStatus;
            ConnectionException connectionException = new ConnectionException("BluetoothGatt is null", Integer.valueOf(code));
            return new ConnectResult.Failure(connectionException);
        } else if (resolveService(serviceLazy) == null) {
            int code = gattConnectStatus;
            ConnectionException connectionException = new ConnectionException("Failed to get a BluetoothGattService", Integer.valueOf(code));
            return new ConnectResult.Failure(connectionException);
        } else if (resolveAdminCharacteristic(adminCharacteristicLazy) == null) {
            int code = gattConnectStatus;
            ConnectionException connectionException = new ConnectionException("Failed to get adminCharacteristic", Integer.valueOf(code));
            return new ConnectResult.Failure(connectionException);
        } else if (resolveGuestCharacteristic(guestCharacteristicLazy) == null) {
            int code = gattConnectStatus;
            ConnectionException connectionException = new ConnectionException("Failed to get guestCharacteristic", Integer.valueOf(code));
            return new ConnectResult.Failure(connectionException);
        } else if (resolvePairingCharacteristic(pairingCharacteristicLazy) == null) {
            int code = gattConnectStatus;
            ConnectionException connectionException = new ConnectionException("Failed to get pairingCharacteristic", Integer.valueOf(code));
            return new ConnectResult.Failure(connectionException);
        } else if (resolveAdminDescriptor(adminDescriptorLazy) == null) {
            int code = gattConnectStatus;
            ConnectionException connectionException = new ConnectionException("Failed to get adminDescriptor", Integer.valueOf(code));
            return new ConnectResult.Failure(connectionException);
        } else if (resolveGuestDescriptor(guestDescriptorLazy) == null) {
            int code = gattConnectStatus;
            ConnectionException connectionException = new ConnectionException("Failed to get guestDescriptor", Integer.valueOf(code));
            return new ConnectResult.Failure(connectionException);
        } else if (resolvePairingDescriptor(pairingDescriptorLazy) == null) {
            int code = gattConnectStatus;
            ConnectionException connectionException = new ConnectionException("Failed to get pairingDescriptor", Integer.valueOf(code));
            return new ConnectResult.Failure(connectionException);
        } else if (connectionKey == null) {
            InvalidStateException invalidStateException = new InvalidStateException("Unexpected state. No secure connection param set.");
            return new ConnectResult.Failure(invalidStateException);
        } else {
            // These values are cached and known non-null from the checks above. checkNotNull would
            // throw NullPointerException otherwise.
            BluetoothGattDescriptor adminDescriptor = resolveAdminDescriptor(adminDescriptorLazy);
            Intrinsics.checkNotNull(adminDescriptor);
            BluetoothGattDescriptor guestDescriptor = resolveGuestDescriptor(guestDescriptorLazy);
            Intrinsics.checkNotNull(guestDescriptor);
            BluetoothGattDescriptor pairingDescriptor = resolvePairingDescriptor(pairingDescriptorLazy);
            Intrinsics.checkNotNull(pairingDescriptor);

            BluetoothGattDescriptor selectedDescriptor = selectDescriptor(connectionKey, adminDescriptor, guestDescriptor, pairingDescriptor);

            // Success carries the chosen descriptor, unlike the discovery connector's
            // Success(null).
            return new ConnectResult.Success(selectedDescriptor);
        }
    }

    /**
     * Picks the descriptor that matches the kind of connection key.
     *
     * @return The selected descriptor.
     * */
    private BluetoothGattDescriptor selectDescriptor(ConnectionKey connectionKey, BluetoothGattDescriptor adminDescriptor, BluetoothGattDescriptor guestDescriptor,
            BluetoothGattDescriptor pairingDescriptor) {
        BluetoothGattDescriptor selectedDescriptor;
        // EstablishedKey maps to the pairing descriptor, AdminConnectionKey to admin and
        // GuestConnectionKey to guest. For example, an admin key returns the admin
        // characteristic's notify descriptor.
        if (connectionKey instanceof ConnectionKey.EstablishedKey) {
            selectedDescriptor = pairingDescriptor;
        } else if (connectionKey instanceof ConnectionKey.AdminConnectionKey) {
            selectedDescriptor = adminDescriptor;
        } else if (connectionKey instanceof ConnectionKey.GuestConnectionKey) {
            selectedDescriptor = guestDescriptor;
        } else {
            // Any other ConnectionKey subtype throws NoWhenBranchMatchedException, so a new key
            // kind needs its own branch here.
            throw new NoWhenBranchMatchedException();
        }
        // connect passes only checked, non-null descriptors, so this throws only when called some
        // other way.
        selectedDescriptor = Objects.requireNonNull(selectedDescriptor);

        return selectedDescriptor;
    }


    /**
     * These public getters let the loader classes read the shared Lazy values. After the first
     * call, each returns the cached result, including a cached null.
     */
    public static BluetoothGattService getService(Lazy<? extends BluetoothGattService> serviceLazy) {
        return resolveService(serviceLazy);
    }

    public static BluetoothGattCharacteristic getAdminCharacteristic(Lazy<? extends BluetoothGattCharacteristic> adminCharacteristicLazy) {
        return resolveAdminCharacteristic(adminCharacteristicLazy);
    }

    public static BluetoothGattCharacteristic getGuestCharacteristic(Lazy<? extends BluetoothGattCharacteristic> guestCharacteristicLazy) {
        return resolveGuestCharacteristic(guestCharacteristicLazy);
    }

    public static BluetoothGattCharacteristic getPairingCharacteristic(Lazy<? extends BluetoothGattCharacteristic> pairingCharacteristicLazy) {
        return resolvePairingCharacteristic(pairingCharacteristicLazy);
    }

    /**
     * Each resolve helper only reads a Lazy, so calling it repeatedly in connect still costs one
     * lookup.
     */
    private static BluetoothGattService resolveService(Lazy<? extends BluetoothGattService> serviceLazy) {
        return serviceLazy.getValue();
    }

    private static BluetoothGattCharacteristic resolveAdminCharacteristic(Lazy<? extends BluetoothGattCharacteristic> adminCharacteristicLazy) {
        return adminCharacteristicLazy.getValue();
    }

    private static BluetoothGattCharacteristic resolveGuestCharacteristic(Lazy<? extends BluetoothGattCharacteristic> guestCharacteristicLazy) {
        return guestCharacteristicLazy.getValue();
    }

    private static BluetoothGattCharacteristic resolvePairingCharacteristic(Lazy<? extends BluetoothGattCharacteristic> pairingCharacteristicLazy) {
        return pairingCharacteristicLazy.getValue();
    }

    private static BluetoothGattDescriptor resolveAdminDescriptor(Lazy<? extends BluetoothGattDescriptor> adminDescriptorLazy) {
        return adminDescriptorLazy.getValue();
    }

    private static BluetoothGattDescriptor resolveGuestDescriptor(Lazy<? extends BluetoothGattDescriptor> guestDescriptorLazy) {
        return guestDescriptorLazy.getValue();
    }

    private static BluetoothGattDescriptor resolvePairingDescriptor(Lazy<? extends BluetoothGattDescriptor> pairingDescriptorLazy) {
        return pairingDescriptorLazy.getValue();
    }
}
