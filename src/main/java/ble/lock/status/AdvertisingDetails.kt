package ble.lock.status

import co.bratezo.ble.error.Exception.DecodingException

/**
 * A data class that contains the [LockBluetoothVersion] and [LockBluetoothStatus] of a lock. The
 * data class is used to transfer these information between lock and client through the scanning
 * advertisement data
 */
internal data class AdvertisingDetails(
        val lockBluetoothVersion: LockBluetoothVersion,
        val lockStatus: LockBluetoothStatus
) {

    internal companion object {

        /**
         * Takes in [data] and converts it to an [AdvertisingDetails] object.
         * [lockBluetoothVersion] will be populated with [LockBluetoothVersion.decode] and
         * [lockStatus] will be populated with [LockBluetoothStatus.decode]
         */
        fun decode(data: ByteArray): AdvertisingDetails {
            // All three decoders insist on exactly 9 bytes. Bytes 0 and 4 are never read on
            // decode, and toBytes writes 0 into both.
            if (data.size != 9) throw DecodingException("Size of " +
                    "manufacturerData is invalid, expected 9")

            val lockBluetoothVersion = LockBluetoothVersion.decode(data)
            // LockBluetoothStatus.decode also decodes the version itself, because its activity-log
            // flag depends on the minor protocol version.
            val lockStatus = LockBluetoothStatus.decode(data = data)

            return AdvertisingDetails(lockBluetoothVersion, lockStatus)
        }
    }

    /**
     * Convert the object to [ByteArray] with fields deserialize in order at byte level
     */
    fun toBytes(): ByteArray {
        // The layout mirrors decode. Bytes 1-3 hold major, minor and lock type, bytes 5-7 hold
        // lock version, DFU revision and vendor id, and byte 8 holds the flags. toByte keeps only
        // the low 8 bits. A null hasActivityLogs is written as 0.
        val bytes = byteArrayOf(
                0,
                lockBluetoothVersion.protocolMajorVersion.toByte(),
                lockBluetoothVersion.protocolMinorVersion.toByte(),
                lockBluetoothVersion.toLockTypeByte(),
                0, // not used
                lockBluetoothVersion.lockVersion.toByte(),
                lockBluetoothVersion.dfuRevisionNumber.toByte(),
                lockBluetoothVersion.vendorId.toByte(),
                ((if (lockStatus.hasActivityLogs == true)
                    (1 shl 6) else 0) or (if (lockStatus.active)
                    (1 shl 4) else 0) or if (lockStatus.pairedStatus)
                    1 else 0).toByte()
                /* bit 7 - unused - bit 6 - hasActivityLogs - bit 5 - unused - bit 4 - active bit
                 * 3, 2 and 1 - unused - bit 0 - paired true or false
                 */
        )
        return bytes
    }
}
