/*
 * Encodes message type 0x0015 with a required password, an optional Long timestamp and an optional
 * operation id exposed through HasOperationId. fields() maps tag 0 to the type and tag 11 to the
 * password. It maps tags 12 and 100 to the timestamp and operation id only when they are set.
 */
package lock.message

import lock.protocol.HasOperationId
import lock.protocol.Message2

/**
 * Corresponds to message type 0x0015.
 */
class UnlockRequest(
    private val password: ByteArray,
    private val timestamp: Long?,
    override val operationId: Int?
) : Message2, HasOperationId {
    override fun fields(): Map<Int, Any> {
        val tlvList = ArrayList<Pair<Int, Any>>()
        // The timestamp stays a Long in the map, so callers of fields() see a Long value under tag
        // 12 rather than an Int.
        if (timestamp != null) {
            tlvList.add(Pair(12, timestamp))
        }
        if (operationId != null) {
            tlvList.add(Pair(100, operationId))
        }

        return mapOf(0 to messageType, Pair(11, password), *tlvList.toTypedArray())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as UnlockRequest
        return password.contentEquals(other.password) &&
            timestamp == other.timestamp &&
            operationId == other.operationId &&
            messageType == other.messageType
    }

    override fun hashCode(): Int {
        var result = password.contentHashCode()
        // The timestamp contributes its low 32 bits only
        result = 31 * result + (timestamp?.toInt() ?: 0)
        result = 31 * result + (operationId ?: 0)
        result = 31 * result + messageType
        return result
    }

    val messageType: Int
        get() = 0x0015

    override fun toString(): String =
        "UnlockRequest(password=${password.contentToString()}, timestamp=$timestamp, operation_id=$operationId)"
}
