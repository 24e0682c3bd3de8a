package ble.lock.status

import co.bratezo.ble.error.Exception.DecodingException
import util.positiveInt

/**
 * A data class that contains the version information of Lock's bluetooth communication
 * with smart phone
 */
internal data class LockBluetoothVersion(
        val protocolMajorVersion: Int,
        val protocolMinorVersion: Int,
        val lockType: Int,
        val lockVersion: Int,
        val dfuRevisionNumber: Int,
        val vendorId: Int,
        val isModule: Boolean?
) {


    internal companion object {
        /**
         * Takes in the [data] and convert it to a [LockBluetoothVersion] object with all
         * the fields deserialize in order at byte level
         */
        fun decode(data: ByteArray): LockBluetoothVersion {

            if (data.size != 9) throw DecodingException("Size of manufacturerData is invalid, " +
                    "expected 9")

            val protocolMajorVersion = data[1].positiveInt
            val protocolMinorVersion = data[2].positiveInt
            val lockType = computeLockType(protocolMajorVersion, protocolMinorVersion,
                    data[3])
            val isModule = computeIsModule(protocolMajorVersion, protocolMinorVersion,
                    data[3])
            val lockVersion = data[5].positiveInt
            val dfuRevisionNumber = data[6].positiveInt
            val vendorId = data[7].positiveInt

            return LockBluetoothVersion(protocolMajorVersion, protocolMinorVersion, lockType,
                    lockVersion, dfuRevisionNumber, vendorId, isModule)
        }

        /**
         * compute the isModule flag based on [majorVersion], [minorVersion] and [lockType] byte
         */
        fun computeIsModule(majorVersion: Int, minorVersion: Int, lockType: Byte): Boolean? {
            // The module flag exists only for major version 1 with minor 5 or above. Any other
            // major version, including 2, yields null.
            val shouldCheckIsModule = majorVersion == 1 && minorVersion >= 5
            return if (shouldCheckIsModule) {
                // The most significant bit of the lock-type byte carries the module flag.
                lockType.positiveInt and 0b10000000 != 0
            } else {
                null
            }
        }

        /**
         * computes the [Int] lockType from [majorVersion], [minorVersion] and [lockType]
         */
        fun computeLockType(majorVersion: Int, minorVersion: Int, lockType: Byte): Int {
            // This uses the same version rule as computeIsModule. From 1.5 the top bit is
            // stripped, so byte 0x83 gives lock type 3 with isModule true. Older versions keep the
            // whole byte.
            return if (majorVersion == 1 && minorVersion >= 5) {
                (lockType.toInt() and 0b01111111).toByte().positiveInt
            } else {
                lockType.positiveInt
            }
        }
    }

    /**
     * A utility function that convert the [lockType] [Int] stored in this data class to [Byte]
     * and add the [isModule] info onto the most significant bit of the [Byte]
     */
    internal fun toLockTypeByte(): Byte {
        // This is the inverse of computeLockType plus computeIsModule. The module bit is set only
        // when the version rule holds and isModule is true. A null or false value writes the plain
        // lock type.
        return if (
                protocolMajorVersion == 1 &&
                protocolMinorVersion >= 5 &&
                isModule == true
        ) {
            (0b10000000 or lockType.toByte().positiveInt).toByte()
        } else {
            lockType.toByte()
        }
    }

    // isModule is not part of the equality
    override fun equals(other: Any?): Boolean {
        // isModule is excluded, so two versions that differ only in the module flag compare equal.
        if (other is LockBluetoothVersion) {
            if (other.protocolMajorVersion == protocolMajorVersion &&
                    other.protocolMinorVersion == protocolMinorVersion &&
                    other.lockType == lockType &&
                    other.lockVersion == lockVersion &&
                    other.dfuRevisionNumber == dfuRevisionNumber &&
                    other.vendorId == vendorId) {
                return true
            }
        }
        return false
    }

    override fun hashCode(): Int {
        // isModule is left out to stay consistent with equals, so equal objects always hash
        // equally. The hash is the field sum times 23.
        return protocolMajorVersion * 23 + protocolMinorVersion * 23 + lockType * 23 +
                lockVersion * 23 + dfuRevisionNumber * 23 + vendorId * 23
    }
}
