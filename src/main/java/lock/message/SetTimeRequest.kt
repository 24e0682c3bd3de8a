/*
 * Builds request type 25, which carries a password and a timestamp, both required, plus an
 * optional operation id. toFields always emits keys 0, 11 and 12, and adds key 100 only when an id
 * is given. equals compares the password by its contents and the timestamp as a full Long.
 */
package lock.message

import lock.protocol.Message2

class SetTimeRequest(
    private val password: ByteArray,
    private val timestamp: Long,
    private val operationId: Int?
) : Message2 {
    private val messageType = 25

    override fun toFields(): Map<Int, Any> {
        // Key 0 holds the message type; optional fields are only added when set
        val additionalFields = mutableListOf<Pair<Int, Any>>()
        // Only the id is optional here, so this list holds at most one pair.
        operationId?.run { additionalFields.add(Pair(100, operationId))}
        return mapOf(
            0 to getMessageType(),
            Pair(11, password),
            Pair(12, timestamp),
            *additionalFields.toTypedArray()
        )
    }
    fun getMessageType() = messageType

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SetTimeRequest

        if (!password.contentEquals(other.password)) return false
        if (timestamp != other.timestamp) return false
        if (operationId != other.operationId) return false
        if (getMessageType() != other.getMessageType()) return false

        return true
    }

    override fun hashCode(): Int {
        var result = password.contentHashCode()
        // The timestamp is cut to its low 32 bits for hashing. For example, 4294967296 adds 0, the
        // same as a timestamp of 0, which is still consistent with equals.
        result = 31 * result + timestamp.toInt()
        result = 31 * result + (operationId ?: 0)
        result = 31 * result + getMessageType()
        return result
    }

    override fun toString(): String {
        return "SetTimeRequest(password=${password.contentToString()}, timestamp=$timestamp, operation_id=$operationId)"
    }
}
