/*
 * Maps each access role to the GATT characteristic UUID that a device type uses for it.
 */
package app.ble.gatt;

import java.util.UUID;

public interface GattUuidSet {
    UUID getAdminCharacteristic();

    UUID getGuestCharacteristic();

    UUID getPairingCharacteristic();
}
