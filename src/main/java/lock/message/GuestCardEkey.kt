/*
 * Wraps an encrypted ekey and a MAC address as a type-201 message, with both arrays always present
 * under keys 11 and 12. Equality, hashing and toString all work on the contents of the arrays, not
 * on their references.
 */
package lock.message

import lock.protocol.Message2

class GuestCardEkey(
    private val encryptedEkey: ByteArray, private val macAddress: ByteArray
) : Message2 {
    val typeCode = 201

    override fun fields(): Map<Int, Any> {
        // Nothing is ever added to this list, so spreading it adds no entries and fields() always
        // returns exactly three entries.
        val tlvEntries = mutableListOf<Pair<Int, Any>>()
        return mapOf(
            *mutableListOf(
                0 to typeCode,
                Pair(11, encryptedEkey),
                Pair(12, macAddress),
                *tlvEntries.toTypedArray()
            ).toTypedArray()
        )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as GuestCardEkey

        if (!encryptedEkey.contentEquals(other.encryptedEkey)) return false
        if (!macAddress.contentEquals(other.macAddress)) return false
        if (typeCode != other.typeCode) return false

        return true
    }

    override fun hashCode(): Int {
        var result = encryptedEkey.contentHashCode()
        // The order of the fields matters here. The first array's hash is multiplied by 31 before
        // the second is added, so swapping the two arrays generally changes the result.
        result = 31 * result + macAddress.contentHashCode()
        result = 31 * result + typeCode
        return result
    }

    override fun toString(): String {
        return "GuestCardEkey(encrypted_ekey=${encryptedEkey.contentToString()}, mac_address=${macAddress.contentToString()})"
    }


}
