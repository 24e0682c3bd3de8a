/*
 * Holds the lock's reply to the SetNbConfig command (code 92). Its map carries key 0, plus the
 * result at 11 and the operation id at 100 only when non-null. A reply with both fields null
 * therefore serializes to just the command code.
 */
package lock.message

import lock.protocol.HasOperationId
import lock.protocol.Message2

class SetNbConfigResponse(
    val result: Int?,
    override val operationId: Int?
) : Message2, HasOperationId {
    val commandCode = 92

    override fun toParams(): Map<Int, Any> {
        val optionalParams = mutableListOf<Pair<Int, Any>>()
        if (result != null) optionalParams.add(Pair(11, result))
        if (operationId != null) optionalParams.add(Pair(100, operationId))

        return mapOf(
            0 to commandCode,
            *optionalParams.toTypedArray()
        )
    }

    override fun toString(): String {
        return "SetNbConfigResponse(result=$result, operation_id=$operationId)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SetNbConfigResponse) return false

        if (result != other.result) return false
        return operationId == other.operationId
    }

    override fun hashCode(): Int {
        // Null members hash as 0. A response with both fields null hashes to 0, the same as result
        // 0 with operation id 0, though equals still tells them apart.
        var hash = result ?: 0
        hash = 31 * hash + (operationId ?: 0)
        return hash
    }
}
