/*
 * Represents a type-16 response with a required result code and an optional operation id exposed
 * through HasOperationId. It converts to a field map and compares by those two values.
 */
package lock.message

import lock.protocol.HasOperationId
import lock.protocol.Message2 as Message

class UnpairResponse(
    val result: Int,
    override val operationId: Int?,
) : Message, HasOperationId {
    /**
     * The result always sits under key 11, and key 100 is present only when an id is given.
     */
    override fun toFields(): Map<Int, Any?> {
        val fields = mutableListOf<Pair<Int, Any>>()
        if (operationId != null) {
            fields.add(Pair(100, operationId))
        }
        // Key 0 carries the message type, followed by the mandatory and optional fields
        return mapOf(0 to messageType, Pair(11, result), *fields.toTypedArray())
    }

    val messageType: Int = 16

    /**
     * messageType is left out of the comparison because it is the same for every instance.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UnpairResponse) return false

        if (result != other.result) return false
        if (operationId != other.operationId) return false

        return true
    }

    /**
     * Result 3 with a null id gives 31*3+0 = 93.
     */
    override fun hashCode(): Int {
        var hash = result
        hash = 31 * hash + (operationId?.hashCode() ?: 0)
        return hash
    }

    override fun toString(): String {
        return "UnpairResponse(" +
            "result=$result, " +
            "operation_id=$operationId)"
    }
}
