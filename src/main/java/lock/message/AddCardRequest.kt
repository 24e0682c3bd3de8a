/*
 * Holds the inputs of an add-card request and turns them into a tag-to-value map that
 * MessageEncoder serializes; tag 0 always carries the message type and tag 11 the password.
 */
package lock.message

import lock.protocol.Message2
import lock.protocol.Message2.MessageEncoder

data class AddCardRequest(
    val password: ByteArray,
    private val duration: Int?,
    val card_uids: ByteArray?,
    val operation_id: Int?,
): Message2 {
    val type = 65

    override fun fields(): Map<Int, Any> {
        val fields = mutableListOf<Pair<Int, Any>>()
        // Optional values are added only when non-null, so a request with just duration=30 yields
        // {0:65, 11:password, 12:30}, with tags 13 and 100 absent.
        duration?.let { fields += Pair(12, it) }
        card_uids?.let { fields += Pair(13, it) }
        operation_id?.let { fields += Pair(100, it) }
        return mapOf(
            0 to type,
            Pair(11, password),
            *fields.toTypedArray()
        )
    }

    override fun encode() = MessageEncoder.encode(this)

    /**
     * Compares the byte arrays by content, because the generated data-class equality would compare
     * them by reference.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AddCardRequest) return false

        if (!password.contentEquals(other.password)) return false
        if (duration != other.duration) return false
        if (!card_uids.contentEquals(other.card_uids)) return false
        if (operation_id != other.operation_id) return false
        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        var result = password.contentHashCode()
        // A null duration or operation_id contributes 0, the same as a value of 0; equals still
        // tells the two apart.
        result = 31 * result + (duration ?: 0)
        result = 31 * result + (card_uids?.contentHashCode() ?: 0)
        result = 31 * result + (operation_id ?: 0)
        result = 31 * result + type
        return result
    }
}
