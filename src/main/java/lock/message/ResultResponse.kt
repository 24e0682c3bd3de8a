package lock.message

import lock.protocol.HasOperationId
import lock.protocol.Message2 as Message

/**
 * Status goes under tag 11 and the operation id under tag 100, each only when non-null.
 */
class ResultResponse(
    val status: Int?,
    override val operationId: Int?,
) : Message, HasOperationId {
    override fun toFields(): Map<Int, Any?> {
        val fields = mutableListOf<Pair<Int, Any>>()
        if (status != null) {
            fields.add(Pair(11, status))
        }
        if (operationId != null) {
            fields.add(Pair(100, operationId))
        }
        // Key 0 carries the message type, followed by the optional fields that are set
        return mapOf(0 to messageType, *fields.toTypedArray())
    }

    val messageType: Int = 302

}
