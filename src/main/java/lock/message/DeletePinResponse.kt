/*
 * Represents the lock's reply to a PIN deletion: result always goes at tag 11, and operation_id,
 * exposed through HasOperationId, is added at tag 100 only when non-null.
 */
package lock.message

import lock.protocol.HasOperationId
import lock.protocol.Message2
import lock.protocol.Message2.MessageEncoder

data class DeletePinResponse(
    val result: Int,
    override val operation_id: Int?,
): Message2, HasOperationId {
    val type = 48

    override fun fields(): Map<Int, Any> {
        val fields = mutableListOf<Pair<Int, Any>>()
        operation_id?.let { fields += Pair(100, it) }
        return mapOf(
            0 to type,
            Pair(11, result),
            *fields.toTypedArray()
        )
    }

    override fun encode() = MessageEncoder.encode(this)
}
