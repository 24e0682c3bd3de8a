/*
 * Encodes the first pairing message, type 1, as an integer-keyed map with the public key bytes
 * always under key 11 and the MTU-exchange flag under key 12 only when it is given.
 */
package lock.message

import lock.protocol.Message2

/** Pairing sequence. */
class PairingStep1(private val publicKey: ByteArray, private val mtuExchangeSupported: Boolean?) : Message2 {
    val messageType = 1

    override fun toMap(): Map<Int, Any> {
        val messages = mutableListOf<Pair<Int, Any>>()
        mtuExchangeSupported?.apply { messages.add(Pair(12, this)) }

        return mapOf(0 to messageType, Pair(11, publicKey), *messages.toTypedArray())
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PairingStep1

        if (!publicKey.contentEquals(other.publicKey)) return false
        if (mtuExchangeSupported != other.mtuExchangeSupported) return false
        if (messageType != other.messageType) return false

        return true
    }

    override fun hashCode(): Int {
        var result = publicKey.contentHashCode()
        // A null flag skips this step instead of folding in 0, so with no flag and an empty key,
        // whose content hash is 1, the result is 1*31 + 1 = 32.
        if (mtuExchangeSupported != null) result = 31 * result + mtuExchangeSupported.hashCode()
        result = 31 * result + messageType
        return result
    }

    override fun toString(): String {
        return "PairingStep1(public_key=${publicKey.contentToString()}, mtu_exchange_supported=$mtuExchangeSupported)"
    }


}
