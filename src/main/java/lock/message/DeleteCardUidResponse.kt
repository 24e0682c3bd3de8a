/*
 * Represents the reply to a card UID deletion as message type 70; result is required and always
 * written under key 11, while operationId appears under key 100 only when set.
 */
package lock.message

import lock.protocol.HasOperationId
import lock.protocol.Message2

class DeleteCardUidResponse(val result: Int, override val operationId: Int?) : Message2, HasOperationId {
    val messageType = 70

    override fun toMap(): Map<Int, Any> {
        val messages = mutableListOf<Pair<Int, Any>>()
        operationId?.apply { messages.add(Pair(100, this)) }

        return mapOf(0 to messageType, Pair(11, result), *messages.toTypedArray())
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeleteCardUidResponse) return false

        if (result != other.result) return false
        if (operationId != other.operationId) return false

        return true
    }

    override fun hashCode(): Int {
        // A null operationId folds in as 0, so result 2 with no id hashes to 31*2+0 = 62.
        var hash = result
        hash = 31 * hash + (operationId ?: 0)
        return hash
    }

    override fun toString(): String {
        return "DeleteCardUidResponse(result=$result, operation_id=$operationId)"
    }


}
