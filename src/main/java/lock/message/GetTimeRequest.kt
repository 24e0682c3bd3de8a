/*
 * Represents a type-27 request with a required password and an optional operation id. Its equality
 * and hash are based on the password bytes.
 */
package lock.message

import lock.protocol.Message2 as Message

class GetTimeRequest(
    private val password: ByteArray,
    private val operationId: Int?,
) : Message {
    /**
     * The password always goes under key 11, and key 100 appears only when an operation id is
     * given, so the map holds two or three entries.
     */
    override fun toFields(): Map<Int, Any?> {
        val fields = mutableListOf<Pair<Int, Any>>()
        if (operationId != null) {
            fields.add(Pair(100, operationId))
        }
        // Key 0 carries the message type, followed by the mandatory and optional fields
        return mapOf(0 to messageType, Pair(11, password), *fields.toTypedArray())
    }

    val messageType: Int = 27

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as GetTimeRequest

        if (!password.contentEquals(other.password)) return false
        if (operationId != other.operationId) return false
        if (messageType != other.messageType) return false

        return true
    }

    /**
     * A null operation id adds 0, so the hash is 31*(31*h)+27, where h is the content hash of the
     * password.
     */
    override fun hashCode(): Int {
        var result = password.contentHashCode()
        result = 31 * result + (operationId ?: 0)
        result = 31 * result + messageType
        return result
    }

    override fun toString(): String {
        return "GetTimeRequest(" +
            "password=${password.contentToString()}, " +
            "operation_id=$operationId)"
    }
}
