/*
 * Wraps a status query with the password at tag 11 and an optional operation_id at tag 100; encode
 * hands the resulting map to MessageEncoder.
 */
package lock.message

import lock.protocol.Message2
import lock.protocol.Message2.MessageEncoder

data class GetStatusRequest(
    private val password: ByteArray,
    private val operation_id: Int?,
): Message2 {
    val type = 31

    override fun fields(): Map<Int, Any> {
        val fields = mutableListOf<Pair<Int, Any>>()
        operation_id?.let { fields += Pair(100, it) }
        return mapOf(
            0 to type,
            Pair(11, password),
            *fields.toTypedArray()
        )
    }

    override fun encode() = MessageEncoder.encode(this)

    /**
     * Overridden so that two requests holding equal password bytes in distinct array objects are
     * equal; the hash below uses contentHashCode to stay consistent with this.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GetStatusRequest) return false

        if (!password.contentEquals(other.password)) return false
        if (operation_id != other.operation_id) return false
        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        var result = password.contentHashCode()
        result = 31 * result + (operation_id ?: 0)
        result = 31 * result + type
        return result
    }
}
