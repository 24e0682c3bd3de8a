/*
 * Sends the nonce of a guest connection step as the only payload field, at tag 11 after the type.
 */
package lock.message

import lock.protocol.Message2
import lock.protocol.Message2.MessageEncoder

data class GuestConnectionStep3(
    private val nonce: ByteArray,
): Message2 {
    val type = 11

    override fun fields(): Map<Int, Any> {
        val fields = mutableListOf<Pair<Int, Any>>()
        return mapOf(
            0 to type,
            Pair(11, nonce),
            *fields.toTypedArray()
        )
    }

    override fun encode() = MessageEncoder.encode(this)

    /**
     * Equality and hashing go by the nonce bytes, so copies of the same nonce in different arrays
     * match and hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GuestConnectionStep3) return false

        if (!nonce.contentEquals(other.nonce)) return false
        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        var result = nonce.contentHashCode()
        result = 31 * result + type
        return result
    }
}
