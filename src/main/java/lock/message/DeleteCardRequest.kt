/*
 * Encodes message type 0x0043 as a map from numeric tags to values. Tag 0 holds the type and tag
 * 11 the password bytes. Tags 12 and 100 hold the duration and operation id only when they are
 * non-null.
 */
package lock.message

import lock.protocol.Message2

/**
 * Corresponds to message type 0x0043.
 */
class DeleteCardRequest(
    private val password: ByteArray,
    private val duration: Int?,
    private val operationId: Int?
) : Message2 {
    override fun fields(): Map<Int, Any> {
        val tlvList = ArrayList<Pair<Int, Any>>()
        if (duration != null) {
            tlvList.add(Pair(12, duration))
        }
        if (operationId != null) {
            tlvList.add(Pair(100, operationId))
        }

        // mapOf keeps insertion order, so the result lists tag 0, then 11, then 12 and 100 when
        // present.
        return mapOf(0 to messageType, Pair(11, password), *tlvList.toTypedArray())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as DeleteCardRequest
        return password.contentEquals(other.password) &&
            duration == other.duration &&
            operationId == other.operationId &&
            messageType == other.messageType
    }

    override fun hashCode(): Int {
        var result = password.contentHashCode()
        // A null duration hashes as 0, so null and 0 collide here even though equals tells them
        // apart.
        result = 31 * result + (duration ?: 0)
        result = 31 * result + (operationId ?: 0)
        result = 31 * result + messageType
        return result
    }

    val messageType: Int
        get() = 0x0043

    override fun toString(): String =
        "DeleteCardRequest(password=${password.contentToString()}, duration=$duration, operation_id=$operationId)"
}
