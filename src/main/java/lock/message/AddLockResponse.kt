/*
 * Holds the reply to an add-lock operation and turns it into an integer-keyed map, with the fixed
 * type 84 at key 0 and result and operationId under keys 11 and 100 only when non-null; equality
 * and hashing use just these two values.
 */
package lock.message

import lock.protocol.HasOperationId
import lock.protocol.Message2

class AddLockResponse(val result: Int?, override val operationId: Int?) : Message2, HasOperationId {
    val messageType = 84

    override fun toMap(): Map<Int, Any> {
        val messages = mutableListOf<Pair<Int, Any>>()
        // Skipping null means an absent result leaves key 11 out of the map instead of storing
        // null.
        result?.apply { messages.add(Pair(11, this)) }
        operationId?.apply { messages.add(Pair(100, this)) }

        return mapOf(0 to messageType, *messages.toTypedArray())
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AddLockResponse) return false

        if (result != other.result) return false
        if (operationId != other.operationId) return false

        return true
    }

    override fun hashCode(): Int {
        var hash = result ?: 0
        hash = 31 * hash + (operationId ?: 0)
        return hash
    }

    override fun toString(): String {
        return "AddLockResponse(result=$result, operation_id=$operationId)"
    }


}
