package lock.message

import lock.protocol.HasOperationId
import lock.protocol.Message2

data class AddFingerprintResponse(
    val result: Int,
    override val operation_id: Int?,
): Message2, HasOperationId {
    val messageType = 0x4C

    // Key 0 holds the message type, 11 the result and 100 the optional operation id.
    override fun toFields(): Map<Int, Any> {
        val operationIdFields = mutableListOf<Pair<Int, Any>>()
        if (operation_id != null) {
            operationIdFields.add(Pair(100, operation_id))
        }
        // Spreading an empty array adds no pairs, so key 100 is left out rather than mapped to
        // null when there is no id.
        return mapOf(0 to messageType, Pair(11, result), *operationIdFields.toTypedArray())
    }
}
