/*
 * Represents a type-49 request carrying a password and a pin as byte arrays plus an optional
 * operation id. toFields places them under keys 11, 12 and 100, and equality looks at array
 * contents.
 */
package lock.message

import lock.protocol.Message2 as Message

class SetMasterPinRequest(
    private val password: ByteArray,
    private val pin: ByteArray,
    private val operationId: Int?,
) : Message {
    override fun toFields(): Map<Int, Any?> {
        val fields = mutableListOf<Pair<Int, Any>>()
        if (operationId != null) {
            fields.add(Pair(100, operationId))
        }
        // Key 0 carries the message type, followed by the mandatory and optional fields
        return mapOf(0 to messageType, Pair(11, password), Pair(12, pin), *fields.toTypedArray())
    }

    val messageType: Int = 49

    /**
     * The password and pin are compared with contentEquals, so two requests built from separate
     * arrays holding the same bytes are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SetMasterPinRequest

        if (!password.contentEquals(other.password)) return false
        if (!pin.contentEquals(other.pin)) return false
        if (operationId != other.operationId) return false
        if (messageType != other.messageType) return false

        return true
    }

    /**
     * With a null operation id, the id step adds 0, so the result is 31*(31*(31*p+q))+49, where p
     * and q are the content hashes of the password and the pin.
     */
    override fun hashCode(): Int {
        var result = password.contentHashCode()
        result = 31 * result + pin.contentHashCode()
        result = 31 * result + (operationId ?: 0)
        result = 31 * result + messageType
        return result
    }

    /**
     * Prints the password and pin bytes in full.
     */
    override fun toString(): String {
        return "SetMasterPinRequest(" +
            "password=${password.contentToString()}, " +
            "pin=${pin.contentToString()}, " +
            "operation_id=$operationId)"
    }
}
