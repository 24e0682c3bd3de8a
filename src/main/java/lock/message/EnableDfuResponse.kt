/*
 * Models the reply to a DFU-enable request with the same layout: type 62 at tag 0, result at tag
 * 11, and operation_id at tag 100 only when set, readable via HasOperationId.
 */
package lock.message

import lock.protocol.HasOperationId
import lock.protocol.Message2
import lock.protocol.Message2.MessageEncoder

data class EnableDfuResponse(
    val result: Int,
    override val operation_id: Int?,
): Message2, HasOperationId {
    val type = 62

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
