/*
 * Represents a type-2 message holding a public key and a nonce, both as byte arrays, plus an
 * optional maxBtPacketSize. It converts to a field map and compares both arrays by content.
 */
package lock.message

import lock.protocol.Message2 as Message

class PairingStep2(
    private val publicKey: ByteArray,
    private val nonce: ByteArray,
    val maxBtPacketSize: Int?,
) : Message {
    /**
     * The public key and nonce are always emitted under keys 11 and 12. Key 13 is added only when
     * maxBtPacketSize is set, so the map holds three or four entries.
     */
    override fun toFields(): Map<Int, Any?> {
        val fields = mutableListOf<Pair<Int, Any>>()
        if (maxBtPacketSize != null) {
            fields.add(Pair(13, maxBtPacketSize))
        }
        // Key 0 carries the message type, followed by the mandatory and optional fields
        return mapOf(0 to messageType, Pair(11, publicKey), Pair(12, nonce), *fields.toTypedArray())
    }

    val messageType: Int = 2

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PairingStep2

        if (!publicKey.contentEquals(other.publicKey)) return false
        if (!nonce.contentEquals(other.nonce)) return false
        // Compared on both sides, including when unset
        if (maxBtPacketSize != other.maxBtPacketSize) return false
        if (messageType != other.messageType) return false

        return true
    }

    /**
     * Folds in both array content hashes, then the size (0 when null), then the type. Instances
     * that equals treats as equal therefore hash alike.
     */
    override fun hashCode(): Int {
        var result = publicKey.contentHashCode()
        result = 31 * result + nonce.contentHashCode()
        result = 31 * result + (maxBtPacketSize ?: 0)
        result = 31 * result + messageType
        return result
    }

    /**
     * Prints both arrays element by element.
     */
    override fun toString(): String {
        return "PairingStep2(" +
            "public_key=${publicKey.contentToString()}, " +
            "nonce=${nonce.contentToString()}, " +
            "max_bt_packet_size=$maxBtPacketSize)"
    }
}
