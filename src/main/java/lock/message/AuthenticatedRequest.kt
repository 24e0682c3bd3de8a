/*
 * Builds the field map for a type-87 request. Key 0 holds the type, key 11 the password and key
 * 100 the operation id, and they are inserted in that order.
 */
package lock.message

import lock.protocol.Message2 as Message

class AuthenticatedRequest(
    private val password: ByteArray,
    private val operationId: Int,
) : Message {
    override fun toFields(): Map<Int, Any?> {
        val fields = mutableListOf<Pair<Int, Any>>()
        if (password != null) {
            fields.add(Pair(11, password))
        }
        fields.add(Pair(100, operationId))
        // Key 0 carries the message type, followed by the collected fields
        return mapOf(0 to messageType, *fields.toTypedArray())
    }

    val messageType: Int = 87

}
