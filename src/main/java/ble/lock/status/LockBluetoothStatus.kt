package ble.lock.status

import co.bratezo.ble.error.Exception.DecodingException
import util.positiveInt

/**
 * A data class that contains the information about lock status
 */
internal data class LockBluetoothStatus(
        val active: Boolean,
        val pairedStatus: Boolean,
        val hasActivityLogs: Boolean?
) {

    internal companion object {

        /**
         *  Takes in the [data] and convert it to a [LockBluetoothStatus] object with all
         *  the fields deserialize in order at byte level
         */
        internal fun decode(data: ByteArray): LockBluetoothStatus {
            if (data.size != 9) throw DecodingException("Size of manufacturerData is invalid," +
                    " expected 9")

            // Byte 8 holds the status flags: bit 6 is activity logs, bit 4 is active and bit 0 is
            // paired.
            val activityByte = data[8]

            // compute nullable field
            val lockBluetoothVersion = LockBluetoothVersion.decode(data)
            // Only the minor version is checked, whatever the major. Below minor 2 the flag is
            // absent and reported as null.
            val hasActivityLogs = if (lockBluetoothVersion.protocolMinorVersion >= 2) {
                // The masked value is either 0 or 64, so "> 1" tests the bit.
                activityByte.positiveInt and 0b01000000 > 1
            } else null

            // The masked value is either 0 or 16, so "> 1" tests the bit.
            val isActive = activityByte.positiveInt and 0b00010000 > 1
            val isPaired = activityByte.positiveInt and 0b00000001 >= 1
            return LockBluetoothStatus(isActive, isPaired, hasActivityLogs)
        }
    }
}
