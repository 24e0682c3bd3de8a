/*
 * Encodes an indexed-operation reply of type 0x56: the index goes under key 11 and the operation
 * id under key 100, each left out when null, so the map may hold only key 0.
 */
package lock.message

import lock.protocol.HasOperationId
import lock.protocol.Message2

class IndexedOperationResponse(
    val index: Int?,
    override val operation_id: Int?,
): Message2, HasOperationId {
    val messageType = 0x56

    override fun toFields(): Map<Int, Any> {
        return mutableListOf<Pair<Int, Any>>().apply {
            index?.let { add(Pair(11, it)) }
            operation_id?.let { add(Pair(100, it)) }
        }.let {
            mapOf(0 to messageType, *it.toTypedArray())
        }
    }
}
