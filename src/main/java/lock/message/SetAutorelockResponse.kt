/*
 * Represents a type-38 response with a required result code and an optional operation id exposed
 * through HasOperationId. It converts to a field map and compares by those two values only.
 */
package lock.message

import lock.protocol.HasOperationId
import lock.protocol.Message2 as Message

class SetAutorelockResponse(
    val result: Int,
    override val operationId: Int?,
) : Message, HasOperationId {
    override fun toFields(): Map<Int, Any?> {
        val fields = mutableListOf<Pair<Int, Any>>()
        if (operationId != null) {
            fields.add(Pair(100, operationId))
        }
        // Key 0 carries the message type, followed by the mandatory and optional fields
        return mapOf(0 to messageType, Pair(11, result), *fields.toTypedArray())
    }

    val messageType: Int = 38

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The is-check also serves as the smart cast, so no explicit cast follows.
        if (other !is SetAutorelockResponse) return false

        if (result != other.result) return false
        if (operationId != other.operationId) return false

        return true
    }

    /**
     * Starts from the result and folds in the id, with null counting as 0. Result 1 with id 5
     * gives 31*1+5 = 36.
     */
    override fun hashCode(): Int {
        var hash = result
        hash = 31 * hash + (operationId?.hashCode() ?: 0)
        return hash
    }

    override fun toString(): String {
        return "SetAutorelockResponse(" +
            "result=$result, " +
            "operation_id=$operationId)"
    }
}
