/*
 * Serializes a blacklist-guest-key result into a map from numeric tag to value for the protocol
 * layer.
 */
package lock.message

import lock.protocol.HasOperationId
import lock.protocol.Message2 as Message

data class BlacklistGuestKeyResponse(
    val result: Int,
    override val operationId: Int?,
) : Message, HasOperationId {
    val commandCode = 58

    override fun toTlvMap(): Map<Int, Any> {
        val foo = mutableListOf<Pair<Int, Any>>()
        // Tag 100 is added only when an id exists, so a null id yields a two-entry map.
        operationId?.let { foo.add(Pair(0x0064, it)) }
        val bar = mapOf(0x0000 to commandCode, Pair(0x000b, result), *foo.toTypedArray())
        return bar
    }

    override fun toString(): String {
        return "BlacklistGuestKeyResponse(result=$result, operation_id=$operationId)"
    }
}
