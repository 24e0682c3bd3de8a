/*
 * Holds the values for message type 7 and turns them into an integer-keyed field map through
 * toFields. The nonce always goes under key 11, and the optional MTU flag goes under key 12.
 * equals, hashCode and toString compare and print the nonce by its contents, not by array
 * identity.
 */
package lock.message

import lock.protocol.Message2

class AdminConnectionStep2(
    private val nonce: ByteArray,
    private val mtuExchangeSupported: Boolean?
) : Message2 {
    private val messageType = 7

    override fun toFields(): Map<Int, Any> {
        // Key 0 holds the message type; optional fields are only added when set
        val additionalFields = mutableListOf<Pair<Int, Any>>()
        // When the flag is null, key 12 is left out, so a receiver sees either no key 12 or a
        // definite true or false.
        mtuExchangeSupported?.run { additionalFields.add(Pair(12, mtuExchangeSupported))}
        return mapOf(
            0 to getMessageType(),
            Pair(11, nonce),
            *additionalFields.toTypedArray()
        )
    }
    fun getMessageType() = messageType

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AdminConnectionStep2

        if (!nonce.contentEquals(other.nonce)) return false
        // A null flag only matches another null flag.
        if (mtuExchangeSupported != other.mtuExchangeSupported) return false
        if (getMessageType() != other.getMessageType()) return false

        return true
    }

    override fun hashCode(): Int {
        var result = nonce.contentHashCode()
        // A null flag skips this round instead of adding a zero. For a nonce hash h, a null flag
        // gives 31*h+7, while a set flag gives 31*(31*h+f)+7, where f is the flag's hash.
        if (mtuExchangeSupported != null) {
            result = 31 * result + mtuExchangeSupported.hashCode()
        }
        result = 31 * result + getMessageType()
        return result
    }

    override fun toString(): String {
        return "AdminConnectionStep2(nonce=${nonce.contentToString()}, mtu_exchange_supported=${mtuExchangeSupported})"
    }
}
