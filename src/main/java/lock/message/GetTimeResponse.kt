/*
 * Reply holding a required result code, an optional lock Timestamp and an optional operation id.
 * fields builds the map with key 0 for the message id and key 11 for the result, then appends key
 * 12 and key 100 only for the values that are non-null, so an absent timestamp or id is simply
 * missing from the map rather than stored as null.
 */
package lock.message

import lock.protocol.HasOperationId
import lock.protocol.Message2

/**
 * Reply with result and lock time.
 *
 * @property result The result of the operation.
 * @property timestamp Timestamp.
 * @property operationId Operation id, only sent when set. */
class GetTimeResponse(
    val result: Int,
    val timestamp: Timestamp?,
    override val operationId: Int?,
) : Message2, HasOperationId {
    val messageId: Int = 28
    override val fields: Map<Int, Any> get() {
        val optionalTlvs = mutableListOf<Pair<Int, Any>>()
        timestamp?.let { optionalTlvs.add(Pair(12, it)) }
        operationId?.let { optionalTlvs.add(Pair(100, it)) }
        return mapOf(
        0 to messageId,
        Pair(11, result),
        *optionalTlvs.toTypedArray(),
    )
    }
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GetTimeResponse) return false
        if (result != other.result) return false
        if (timestamp != other.timestamp) return false
        if (operationId != other.operationId) return false
        return true
    }

    override fun hashCode(): Int {
        var result = result
        // Worked example: result 0, no timestamp and operationId 5 give 31*(31*0+0)+5 = 5.
        result = 31 * result + (timestamp?.hashCode() ?: 0)
        result = 31 * result + (operationId ?: 0)
        return result
    }

    override fun toString(): String =
            "GetTimeResponse(result=${result}, timestamp=${timestamp}, operation_id=${operationId})"
}
