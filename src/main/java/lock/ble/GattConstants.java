/*
 * Holds the GATT UUIDs used to reach the lock: one service and four characteristics, each paired
 * with a descriptor constant. Upper-case aliases give some of these values role names. It also
 * exposes a chunk size of 20 through getChunkSize.
 */
package lock.ble;

import java.util.UUID;

public final class GattConstants {
    public static  final UUID serviceUuid
            = UUID.fromString("5c3a1523-897e-45e1-b016-007107c96df6");

    public static final UUID writeCharUuid
            = UUID.fromString("5c3a659e-897e-45e1-b016-007107c96df6");
    /**
     * All four descriptor constants hold the same UUID value and are interchangeable; only the
     * characteristic UUIDs tell the channels apart.
     */
    public static final UUID writeDescriptorUuid
            = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public static final UUID notifyCharUuid
            = UUID.fromString("5c3a659f-897e-45e1-b016-007107c96df6");
    public static final UUID notifyDescriptorUuid
            = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public static final UUID indicateCharUuid
            = UUID.fromString("5c3a65a0-897e-45e1-b016-007107c96df6");
    public static final UUID indicateDescriptorUuid
            = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public static final UUID statusCharUuid
            = UUID.fromString("5c3a69a1-897e-45e1-b016-007107c96df6");
    public static final UUID statusDescriptorUuid
            = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Aliases copy fields declared above them. Static fields initialize in textual order, so
     * moving an alias above its source would leave it null.
     */
    public static final UUID LOCK_BLUETOOTH_GATT_SERVICE_UUID = serviceUuid;
    public static final UUID SERVICE_UUID = serviceUuid;
    // the characteristics the admin, guest and pairing loaders of ble.connect look up
    public static final UUID LOCK_BLUETOOTH_GATT_ADMIN_CHARACTERISTIC_UUID = notifyCharUuid;
    public static final UUID LOCK_BLUETOOTH_GATT_GUEST_CHARACTERISTIC_UUID = indicateCharUuid;
    public static final UUID LOCK_BLUETOOTH_GATT_PAIRING_CHARACTERISTIC_UUID = writeCharUuid;
    public static final UUID FOB_BLUETOOTH_GATT_CHARACTERISTIC_UUID = statusCharUuid;

    /**
     * Private and only read through getChunkSize; nothing in this class assigns it after
     * initialization.
     */
    private static int chunkSize = 20;
    public static final int getChunkSize() {
        return chunkSize;
    }
}
