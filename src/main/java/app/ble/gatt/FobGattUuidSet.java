/*
 * Supplies the characteristic UUIDs for fob devices. Pairing, admin and guest all map to the same
 * fob characteristic from GattConstants.
 */
package app.ble.gatt;

import kotlin.jvm.internal.Intrinsics;

import lock.ble.GattConstants;

import java.util.UUID;

public final class FobGattUuidSet implements GattUuidSet {

    /**
     * Shared singleton, since the constructor is private. GattUuidSetProvider returns it for
     * LockType.FOB.
     */
    public static final FobGattUuidSet INSTANCE = new FobGattUuidSet();

    private FobGattUuidSet() {
    }

    @Override
    public UUID getPairingCharacteristic() {
        UUID uuid = GattConstants.FOB_BLUETOOTH_GATT_CHARACTERISTIC_UUID;
        // This Kotlin check throws if the Java constant is null, and the message names the field.
        Intrinsics.checkNotNullExpressionValue(uuid, "FOB_BLUETOOTH_GATT_CHARACTERISTIC_UUID");
        return uuid;
    }

    @Override
    public UUID getAdminCharacteristic() {
        UUID uuid = GattConstants.FOB_BLUETOOTH_GATT_CHARACTERISTIC_UUID;
        Intrinsics.checkNotNullExpressionValue(uuid, "FOB_BLUETOOTH_GATT_CHARACTERISTIC_UUID");
        return uuid;
    }

    @Override
    public UUID getGuestCharacteristic() {
        UUID uuid = GattConstants.FOB_BLUETOOTH_GATT_CHARACTERISTIC_UUID;
        Intrinsics.checkNotNullExpressionValue(uuid, "FOB_BLUETOOTH_GATT_CHARACTERISTIC_UUID");
        return uuid;
    }
}
