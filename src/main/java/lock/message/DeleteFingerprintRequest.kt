/*
 * Represents a type-77 request in which password, timeout and operation id are all optional.
 * toFields turns it into a key-to-value map, and equals, hashCode and toString read the password
 * by its bytes rather than by array identity.
 */
package lock.message

import lock.protocol.Message2 as Message

class DeleteFingerprintRequest(
    private val password: ByteArray?,
    private val timeoutSeconds: Int?,
    private val operationId: Int?,
) : Message {
    /**
     * Null settings are left out of the map rather than stored as null, so an all-null request
     * yields only {0=77}.
     */
    override fun toFields(): Map<Int, Any?> {
        val fields = mutableListOf<Pair<Int, Any>>()
        if (password != null) {
            fields.add(Pair(11, password))
        }
        if (timeoutSeconds != null) {
            fields.add(Pair(12, timeoutSeconds))
        }
        if (operationId != null) {
            fields.add(Pair(100, operationId))
        }
        // Key 0 carries the message type, followed by the optional fields that are set
        return mapOf(0 to messageType, *fields.toTypedArray())
    }

    val messageType: Int = 77

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DeleteFingerprintRequest

        // Two null passwords match, a null against a non-null does not, and two arrays match only
        // when their bytes are equal.
        if (password != null) {
            if (other.password == null) return false
            if (!password.contentEquals(other.password)) return false
        } else if (other.password != null) return false
        if (timeoutSeconds != other.timeoutSeconds) return false
        if (operationId != other.operationId) return false
        if (messageType != other.messageType) return false

        return true
    }

    /**
     * Nulls count as 0 and each step multiplies by 31. With no password, timeout 5 and no id, the
     * result is ((0*31+5)*31+0)*31+77 = 4882.
     */
    override fun hashCode(): Int {
        var result = password?.contentHashCode() ?: 0
        result = 31 * result + (timeoutSeconds ?: 0)
        result = 31 * result + (operationId ?: 0)
        result = 31 * result + messageType
        return result
    }

    /**
     * Prints the password bytes in full and leaves out messageType.
     */
    override fun toString(): String {
        return "DeleteFingerprintRequest(" +
            "password=${password?.contentToString()}, " +
            "timeout_seconds=$timeoutSeconds, " +
            "operation_id=$operationId)"
    }
}
