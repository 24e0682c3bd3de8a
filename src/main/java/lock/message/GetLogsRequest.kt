/*
 * Builds request type 41 from a password array, an optional timestamp and an optional operation
 * id. It puts the password under key 11, the timestamp under 13 and the id under 100. Equality
 * compares the password by its contents and the other values directly. Unlike the response types,
 * it does not implement HasOperationId, so the id can only be read through toFields.
 */
package lock.message

import lock.protocol.Message2

class GetLogsRequest(
    private val password: ByteArray,
    private val timestamp: Long?,
    private val operationId: Int?
) : Message2 {
    private val messageType = 41

    override fun toFields(): Map<Int, Any> {
        // Key 0 holds the message type; optional fields are only added when set
        val additionalFields = mutableListOf<Pair<Int, Any>>()
        // A null timestamp leaves key 13 out; this message has no key 12 at all.
        timestamp?.run { additionalFields.add(Pair(13, timestamp))}
        operationId?.run { additionalFields.add(Pair(100, operationId))}
        return mapOf(
            0 to getMessageType(),
            Pair(11, password),
            *additionalFields.toTypedArray()
        )
    }
    fun getMessageType() = messageType

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as GetLogsRequest

        if (!password.contentEquals(other.password)) return false
        if (timestamp != other.timestamp) return false
        if (operationId != other.operationId) return false
        if (getMessageType() != other.getMessageType()) return false

        return true
    }

    override fun hashCode(): Int {
        var result = password.contentHashCode()
        // Only the low 32 bits of the timestamp go into the hash, so 4294967297 and 1 both add 1.
        // Equal requests still hash alike because equals compares the full Long.
        result = 31 * result + (timestamp?.toInt() ?: 0)
        result = 31 * result + (operationId ?: 0)
        result = 31 * result + getMessageType()
        return result
    }

    override fun toString(): String {
        return "GetLogsRequest(password=${password.contentToString()}, timestamp=$timestamp, operation_id=$operationId)"
    }
}
