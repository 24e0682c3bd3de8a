/*
 * Carries message type 304 with an integer result, an optional payload and an optional operation
 * id. The result and payload are read through getters, and the id through HasOperationId. toFields
 * puts every value that is present under a numeric key, and equality compares the payload by its
 * contents.
 */
package lock.message

import lock.protocol.HasOperationId
import lock.protocol.Message2

class DebugResponse(
    private val result: Int,
    private val payload: ByteArray?,
    override val operationId: Int?
) : Message2, HasOperationId {
    private val messageType = 304

    override fun toFields(): Map<Int, Any> {
        // Key 0 holds the message type; optional fields are only added when set
        val additionalFields = mutableListOf<Pair<Int, Any>>()
        // The result is never null, so key 11 is always present even though it is added through
        // the optional list.
        additionalFields.add(Pair(11, result))
        payload?.run { additionalFields.add(Pair(12, payload))}
        operationId?.run { additionalFields.add(Pair(100, operationId))}
        return mapOf(
            0 to getMessageType(),
            *additionalFields.toTypedArray()
        )
    }

    fun getPayload() = payload

    fun getResult() = result
    fun getMessageType() = messageType

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DebugResponse

        if (result != other.result) return false
        // Kotlin's nullable contentEquals treats two null payloads as equal and a null payload
        // against a non-null one as unequal.
        if (!payload.contentEquals(other.payload)) return false
        if (operationId != other.operationId) return false
        if (getMessageType() != other.getMessageType()) return false

        return true
    }

    override fun hashCode(): Int {
        var hash = result
        // A missing payload or id adds 0, so with result 0 and both absent the hash is just 304.
        hash = 31 * hash + (payload?.contentHashCode() ?: 0)
        hash = 31 * hash + (operationId ?: 0)
        hash = 31 * hash + getMessageType()
        return hash
    }
}
