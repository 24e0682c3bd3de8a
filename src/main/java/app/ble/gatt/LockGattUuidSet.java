/*
 * Supplies the lock characteristic UUIDs. Pairing, admin and guest each take their own
 * GattConstants value, whereas in the fob set all three are the same.
 */
package app.ble.gatt;

import kotlin.jvm.internal.Intrinsics;

import lock.ble.GattConstants;

import java.util.UUID;

public final class LockGattUuidSet implements GattUuidSet {

    /**
     * Shared singleton that GattUuidSetProvider returns for every LockType except FOB.
     */
    public static final LockGattUuidSet INSTANCE = new LockGattUuidSet();

    private LockGattUuidSet() {
    }

    @Override
    public UUID getPairingCharacteristic() {
        UUID uuid = GattConstants.LOCK_BLUETOOTH_GATT_PAIRING_CHARACTERISTIC_UUID;
        // Throws with the field name in the message if the constant is null, so callers never
        // receive a null UUID.
        Intrinsics.checkNotNullExpressionValue(uuid, "LOCK_BLUETOOTH_GATT_PAIRING_CHARACTERISTIC_UUID");
        return uuid;
    }

    @Override
    public UUID getAdminCharacteristic() {
        UUID uuid = GattConstants.LOCK_BLUETOOTH_GATT_ADMIN_CHARACTERISTIC_UUID;
        Intrinsics.checkNotNullExpressionValue(uuid, "LOCK_BLUETOOTH_GATT_ADMIN_CHARACTERISTIC_UUID");
        return uuid;
    }

    @Override
    public UUID getGuestCharacteristic() {
        UUID uuid = GattConstants.LOCK_BLUETOOTH_GATT_GUEST_CHARACTERISTIC_UUID;
        Intrinsics.checkNotNullExpressionValue(uuid, "LOCK_BLUETOOTH_GATT_GUEST_CHARACTERISTIC_UUID");
        return uuid;
    }
}
