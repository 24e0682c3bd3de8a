/*
 * Reports the result of a file send at tag 11, with operation_id at tag 100 and pack_size at tag
 * 12 when present.
 */
package lock.message

import lock.protocol.HasOperationId
import lock.protocol.Message2
import lock.protocol.Message2.MessageEncoder

data class SendFileResponse(
    val result: Int,
    val pack_size: Int?,
    override val operation_id: Int?,
): Message2, HasOperationId {
    val type = 96

    override fun fields(): Map<Int, Any> {
        val fields = mutableListOf<Pair<Int, Any>>()
        // mapOf keeps insertion order, so when both are set, tag 100 precedes tag 12 in the
        // returned map.
        operation_id?.let { fields += Pair(100, it) }
        pack_size?.let { fields += Pair(12, it) }
        return mapOf(
            0 to type,
            Pair(11, result),
            *fields.toTypedArray()
        )
    }

    override fun encode() = MessageEncoder.encode(this)
}
