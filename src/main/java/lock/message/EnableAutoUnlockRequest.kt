/*
 * Encodes message type 0x0037 as a tag-to-value map. Tag 0 holds the type and tag 11 the password.
 * Tag 12 holds the enable flag, 13 the RSSI minimum and 100 the operation id, each added only when
 * non-null. Equality compares the password by content and the other fields by value.
 */
package lock.message

import lock.protocol.Message2

/**
 * Corresponds to message type 0x0037.
 */
class EnableAutoUnlockRequest(
    private val password: ByteArray,
    private val enable: Boolean?,
    private val rssiMin: Int?,
    private val operationId: Int?
) : Message2 {
    override fun fields(): Map<Int, Any> {
        // Optional tags go into a list first and are spread into mapOf after the fixed entries, so
        // an absent value produces no key at all.
        val tlvList = ArrayList<Pair<Int, Any>>()
        if (enable != null) {
            tlvList.add(Pair(12, enable))
        }
        if (rssiMin != null) {
            tlvList.add(Pair(13, rssiMin))
        }
        if (operationId != null) {
            tlvList.add(Pair(100, operationId))
        }

        return mapOf(0 to messageType, Pair(11, password), *tlvList.toTypedArray())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as EnableAutoUnlockRequest
        return password.contentEquals(other.password) &&
            enable == other.enable &&
            rssiMin == other.rssiMin &&
            operationId == other.operationId &&
            messageType == other.messageType
    }

    override fun hashCode(): Int {
        var result = password.contentHashCode()
        // A null flag contributes 0 to the hash.
        result = 31 * result + (enable?.hashCode() ?: 0)
        result = 31 * result + (rssiMin ?: 0)
        result = 31 * result + (operationId ?: 0)
        result = 31 * result + messageType
        return result
    }

    val messageType: Int
        get() = 0x0037

    override fun toString(): String =
        "EnableAutoUnlockRequest(password=${password.contentToString()}, enable=$enable, rssi_min=$rssiMin, operation_id=$operationId)"
}
