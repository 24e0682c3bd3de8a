/*
 * Carries a nonce at key 11 and an optional maximum Bluetooth packet size at key 12 for message
 * type 10, with no operation id field. toBytes delegates to MessageEncoder.encode, and equality
 * compares the nonce by content.
 */
package lock.message

import lock.protocol.Message2
import lock.protocol.Message2.MessageEncoder

class GuestConnectionStep2 constructor(private val nonce: ByteArray, val maxBtPacketSize: Int?) : Message2 {

    val type = 10

    override fun fields(): Map<Int, Any> {
        val otherTlvEntries = ArrayList<Pair<Int, Any>>()
        // When maxBtPacketSize is null, the map holds only keys 0 and 11.
        if (maxBtPacketSize != null) {
            otherTlvEntries.add(Pair(12,maxBtPacketSize))
        }
        // key 0 carries the message type
        return mapOf(*arrayOf(
            0 to type,
            Pair(11, nonce),
            *otherTlvEntries.toTypedArray()
        ))
    }

    override fun toBytes(): ByteArray {
        return MessageEncoder.encode(this)
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as GuestConnectionStep2

        if (!nonce.contentEquals(other.nonce)) return false
        if (maxBtPacketSize != other.maxBtPacketSize) return false
        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        var result = nonce.contentHashCode()
        // A null packet size contributes 0, so it hashes like a size of 0, though equals still
        // tells the two apart.
        result = 31 * result + (maxBtPacketSize ?: 0)
        result = 31 * result + type
        return result
    }

    override fun toString(): String {
        return "GuestConnectionStep2(nonce=${nonce.contentToString()}, max_bt_packet_size=$maxBtPacketSize)"
    }
}
