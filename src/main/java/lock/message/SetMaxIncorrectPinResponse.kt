/*
 * Encodes the max-incorrect-PIN reply: type 0x28 under key 0, the result under key 11, and the
 * operation id under key 100 only when it is non-null.
 */
package lock.message

import lock.protocol.HasOperationId
import lock.protocol.Message2

data class SetMaxIncorrectPinResponse(
    val result: Int,
    override val operation_id: Int?,
): Message2, HasOperationId {
    val messageType = 0x28

    override fun toFields(): Map<Int, Any> {
        val operationIdFields = mutableListOf<Pair<Int, Any>>()
        if (operation_id != null) {
            operationIdFields.add(Pair(100, operation_id))
        }
        return mapOf(0 to messageType, Pair(11, result), *operationIdFields.toTypedArray())
    }
}
