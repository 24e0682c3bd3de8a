/*
 * Builds the tag-keyed field map for message type 0x0008. Tag 0 holds the type and tag 11 the
 * success flag. Tag 12 holds the packet size only when it is set. Equality and hashing compare the
 * same values.
 */
package lock.message

import lock.protocol.Message2

/**
 * Corresponds to message type 0x0008.
 */
class AdminConnectionStep3(
    private val success: Boolean,
    private val maxBtPacketSize: Int?
) : Message2 {
    override fun fields(): Map<Int, Any> {
        val tlvList = ArrayList<Pair<Int, Any>>()
        // A null size is left out of the map entirely rather than stored as a null value.
        if (maxBtPacketSize != null) {
            tlvList.add(Pair(12, maxBtPacketSize))
        }

        return mapOf(0 to messageType, Pair(11, success), *tlvList.toTypedArray())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as AdminConnectionStep3
        return success == other.success &&
            maxBtPacketSize == other.maxBtPacketSize &&
            messageType == other.messageType
    }

    override fun hashCode(): Int {
        var result = success.hashCode()
        result = 31 * result + (maxBtPacketSize ?: 0)
        result = 31 * result + messageType
        return result
    }

    val messageType: Int
        get() = 0x0008

    override fun toString(): String =
        "AdminConnectionStep3(success=$success, max_bt_packet_size=$maxBtPacketSize)"
}
