/*
 * Picks the characteristic UUID set for a lock type and returns shared singleton instances, never
 * new objects.
 */
package app.ble.gatt;

import co.bratezo.ble.lock.LockType;

import kotlin.jvm.internal.Intrinsics;

public final class GattUuidSetProvider {

    public static final GattUuidSetProvider INSTANCE = new GattUuidSetProvider();

    private GattUuidSetProvider() {

    }

    public final GattUuidSet getUuidSet(LockType lockType) {
        Intrinsics.checkNotNullParameter(lockType, "lockType");

        GattUuidSet gattUuidSet;
        switch (lockType) {
            case FOB:
                gattUuidSet = FobGattUuidSet.INSTANCE;
                break;

            // Every LockType value other than FOB gets the lock UUID set.
            default:
                gattUuidSet = LockGattUuidSet.INSTANCE;
                break;
        }

        return gattUuidSet;
    }
}
