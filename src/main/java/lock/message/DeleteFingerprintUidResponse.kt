/*
 * Reply carrying a required result code and an optional operation id: fields always puts the
 * message id at key 0 and the result at key 11, and adds key 100 only when operationId is
 * non-null. equals and hashCode both cover the two properties.
 */
package lock.message

import lock.protocol.HasOperationId
import lock.protocol.Message2

/**
 * Reply with the result.
 *
 * @property result The result of the operation.
 * @property operationId Operation id, only sent when set. */
class DeleteFingerprintUidResponse(
    val result: Int,
    override val operationId: Int?,
) : Message2, HasOperationId {
    val messageId: Int = 80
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
        if (other !is DeleteFingerprintUidResponse) return false
        if (result != other.result) return false
        if (operationId != other.operationId) return false
        return true
    }

    override fun hashCode(): Int {
        var result = result
        // Folds the id in with factor 31, counting a null id as 0; for example result 1 and
        // operationId 2 give 31*1+2 = 33.
        result = 31 * result + (operationId ?: 0)
        return result
    }

    override fun toString(): String =
            "DeleteFingerprintUidResponse(result=${result}, operation_id=${operationId})"
}
