/*
 * Represents a type-90 response with an optional result and an optional operation id exposed
 * through HasOperationId. It emits only the set fields and compares by those two values.
 */
package lock.message

import lock.protocol.HasOperationId
import lock.protocol.Message2 as Message

class SetWifiConfigResponse(
    val result: Int?,
    override val operationId: Int?,
) : Message, HasOperationId {
    /**
     * With both values null, the map holds only {0=90}.
     */
    override fun toFields(): Map<Int, Any?> {
        val fields = mutableListOf<Pair<Int, Any>>()
        if (result != null) {
            fields.add(Pair(11, result))
        }
        if (operationId != null) {
            fields.add(Pair(100, operationId))
        }
        // Key 0 carries the message type, followed by the optional fields that are set
        return mapOf(0 to messageType, *fields.toTypedArray())
    }

    val messageType: Int = 90

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Compares result and operationId only; messageType is the same for every instance.
        if (other !is SetWifiConfigResponse) return false

        if (result != other.result) return false
        if (operationId != other.operationId) return false

        return true
    }

    /**
     * A null field hashes as 0.
     */
    override fun hashCode(): Int {
        // Result 2 with id 7 gives 31*2+7 = 69.
        var hash = result?.hashCode() ?: 0
        hash = 31 * hash + (operationId?.hashCode() ?: 0)
        return hash
    }

    override fun toString(): String {
        return "SetWifiConfigResponse(" +
            "result=$result, " +
            "operation_id=$operationId)"
    }
}
