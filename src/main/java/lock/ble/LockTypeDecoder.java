/*
 * Turns a lock's advertised name and manufacturer-specific Bluetooth data into a LockType. The
 * data is decoded to a LockBluetoothVersion and paired with the name for a LockTypeOperation. The
 * resulting integer lock type is then mapped by LockTypeMapper.
 */
package lock.ble;

import co.bratezo.ble.error.Exception;
import co.bratezo.ble.lock.LockType;

import ble.lock.status.LockBluetoothVersion;

import kotlin.jvm.internal.Intrinsics;

import operation.LockTypeOperation;

public final class LockTypeDecoder {
    /**
     * Single shared instance built in the static block; the private constructor blocks other
     * instances.
     */
    public static final LockTypeDecoder instance;

    static {
        LockTypeDecoder decoder = new LockTypeDecoder();
        instance = decoder;
    }

    private LockTypeDecoder() {
    }

    public final LockType decodeLockType(String name, byte[] bluetoothManufacturerSpecificData) throws Exception.DecodingException {
        Intrinsics.checkNotNullParameter(name, "name");

        Intrinsics.checkNotNullParameter(bluetoothManufacturerSpecificData, "bluetoothManufacturerSpecificData");

        LockTypeOperation.LockTypeArgs args = new LockTypeOperation.LockTypeArgs(LockBluetoothVersion.Companion.decode(bluetoothManufacturerSpecificData), name);

        LockTypeOperation op = new LockTypeOperation();

        int version = op.apply(args).getLockVersion().getLockType();

        return LockTypeMapper.toLockType(version);
    }
}
