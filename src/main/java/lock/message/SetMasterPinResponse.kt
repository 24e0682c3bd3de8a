/*
 * Reply carrying a required result code and an optional operation id. fields puts the message id
 * at key 0 and the result at key 11, and adds key 100 only when operationId is set.
 */
package lock.message

import lock.protocol.HasOperationId
import lock.protocol.Message2

/**
 * Reply with the result.
 *
 * @property result The result of the operation.
 * @property operationId Operation id, only sent when set. */
class SetMasterPinResponse(
    val result: Int,
    override val operationId: Int?,
) : Message2, HasOperationId {
    val messageId: Int = 50
    override val fields: Map<Int, Any> get() {
        val optionalTlvs = mutableListOf<Pair<Int, Any>>()
        operationId?.let { optionalTlvs.add(Pair(100, it)) }
        return mapOf(
        0 to messageId,
        Pair(11, result),
        *optionalTlvs.toTypedArray(),
    )
    }
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SetMasterPinResponse) return false
        if (result != other.result) return false
        if (operationId != other.operationId) return false
        return true
    }

    override fun hashCode(): Int {
        // The initializer reads the property before the local name takes effect, so hashing starts
        // from the result code; for example result 3 with no id gives 31*3+0 = 93.
        var result = result
        result = 31 * result + (operationId ?: 0)
        return result
    }

    override fun toString(): String =
            "SetMasterPinResponse(result=${result}, operation_id=${operationId})"
}
