/*
 * Represents the reply of type 46. The result is always under key 11, and the operation id is
 * under key 100 only when present. Equality and hashing look only at the result and the id,
 * because the message type is a constant.
 */
package lock.message

import lock.protocol.HasOperationId
import lock.protocol.Message2

class EditPinResponse(
    private val result: Int,
    override val operationId: Int?
) : Message2, HasOperationId {
    private val messageType = 46

    override fun toFields(): Map<Int, Any> {
        // Key 0 holds the message type; optional fields are only added when set
        val additionalFields = mutableListOf<Pair<Int, Any>>()
        operationId?.run { additionalFields.add(Pair(100, operationId))}
        return mapOf(
            0 to getMessageType(),
            Pair(11, result),
            *additionalFields.toTypedArray()
        )
    }

    fun getResult() = result

    fun getMessageType() = messageType

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The class is final, so this check accepts only EditPinResponse instances.
        if (other !is EditPinResponse) return false

        if (result != other.result) return false
        if (operationId != other.operationId) return false
        return true
    }

    override fun hashCode(): Int {
        var hash = result
        // For example, result 1 with id 5 hashes to 31*1+5 = 36; with no id the hash is 31.
        hash = 31 * hash + (operationId?.hashCode() ?: 0)
        return hash
    }

    override fun toString(): String {
        return "EditPinResponse(result=$result, operation_id=$operationId)"
    }
}
