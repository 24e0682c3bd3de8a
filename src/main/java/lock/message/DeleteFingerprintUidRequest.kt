/*
 * Builds a fingerprint-deletion request in which every field, including the password, is optional,
 * so fields() may return only the type at tag 0.
 */
package lock.message

import lock.protocol.Message2
import lock.protocol.Message2.MessageEncoder

data class DeleteFingerprintUidRequest(
    private val password: ByteArray?,
    private val uid: Int?,
    private val operation_id: Int?,
): Message2 {
    val type = 79

    override fun fields(): Map<Int, Any> {
        val fields = mutableListOf<Pair<Int, Any>>()
        // Nulls are skipped rather than encoded: with uid=3 and the rest null, the map is {0:79,
        // 12:3}.
        password?.let { fields += Pair(11, it) }
        uid?.let { fields += Pair(12, it) }
        operation_id?.let { fields += Pair(100, it) }
        return mapOf(
            0 to type,
            *fields.toTypedArray()
        )
    }

    override fun encode() = MessageEncoder.encode(this)

    /**
     * Compares the nullable password by content; two null passwords count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeleteFingerprintUidRequest) return false

        if (!password.contentEquals(other.password)) return false
        if (uid != other.uid) return false
        if (operation_id != other.operation_id) return false
        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        // A null password, like any null Int below, contributes 0 to the hash.
        var result = password?.contentHashCode() ?: 0
        result = 31 * result + (uid ?: 0)
        result = 31 * result + (operation_id ?: 0)
        result = 31 * result + type
        return result
    }
}
