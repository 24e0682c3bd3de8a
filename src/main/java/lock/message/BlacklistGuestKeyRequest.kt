/*
 * Builds the blacklist-guest-key request as an integer-keyed field map, and gives the class
 * equality, hashing and printing based on the password bytes' contents rather than the array
 * reference.
 */
package lock.message

import lock.protocol.Message2

class BlacklistGuestKeyRequest(
    val password: ByteArray,
    val key_id: Int,
    val start_date: Long?,
    val end_date: Long?,
    val operation_id: Int?,
) : Message2 {
    val messageType = 0x39

    override fun toFields(): Map<Int, Any> {
        // Optional fields are collected first and spread after the fixed keys 0, 11 and 12; a
        // missing start date or operation id leaves key 13 or 100 out of the map.
        return mutableListOf<Pair<Int, Any>>().apply {
            start_date?.let { add(Pair(13, it)) }
            // The end date is always sent.
            add(Pair(14, end_date ?: 0L))
            operation_id?.let { add(Pair(100, it)) }
        }.let {
            mapOf(0 to messageType, Pair(11, password), Pair(12, key_id), *it.toTypedArray())
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BlacklistGuestKeyRequest

        if (!password.contentEquals(other.password)) return false
        if (key_id != other.key_id) return false
        if (start_date != other.start_date) return false
        if (end_date != other.end_date) return false
        if (operation_id != other.operation_id) return false
        if (messageType != other.messageType) return false

        return true
    }

    override fun hashCode(): Int {
        var result = password.contentHashCode()
        result = 31 * result + key_id
        // Longs are narrowed with toInt, which keeps only the low 32 bits; equal dates still hash
        // alike, which is all equals needs.
        result = 31 * result + (start_date?.toInt() ?: 0)
        result = 31 * result + (end_date?.toInt() ?: 0)
        result = 31 * result + (operation_id ?: 0)
        result = 31 * result + messageType
        return result
    }

    override fun toString(): String {
        return "BlacklistGuestKeyRequest(password=${password.contentToString()}, key_id=$key_id, start_date=$start_date, end_date=$end_date, operation_id=$operation_id)"
    }
}
