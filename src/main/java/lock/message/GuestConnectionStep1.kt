/*
 * Encodes the first guest-connection message (type 0x09), with the token under key 11 and an
 * optional MTU flag under key 12, and bases equality and hashing on the token's contents.
 */
package lock.message

import lock.protocol.Message2

class GuestConnectionStep1(
    val token: ByteArray,
    val mtu_exchange_supported: Boolean?,
): Message2 {
    val messageType = 0x09

    override fun toFields(): Map<Int, Any> {
        val mtuExchangeSupportedFields = mutableListOf<Pair<Int, Any>>()
        if (mtu_exchange_supported != null) {
            mtuExchangeSupportedFields.add(Pair(12, mtu_exchange_supported))
        }
        return mapOf(0 to messageType, Pair(11, token), *mtuExchangeSupportedFields.toTypedArray())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as GuestConnectionStep1

        if (!token.contentEquals(other.token)) return false
        if (mtu_exchange_supported != other.mtu_exchange_supported) return false
        if (messageType != other.messageType) return false

        return true
    }

    /**
     * When the MTU flag is null this step is skipped rather than mixing in zero, so for token hash
     * h the result is 31 * h + 9; equal objects still hash alike.
     */
    override fun hashCode(): Int {
        var result = token.contentHashCode()
        if (mtu_exchange_supported != null) {
            result = 31 * result + mtu_exchange_supported.hashCode()
        }
        result = 31 * result + messageType
        return result
    }

    override fun toString(): String {
        return "GuestConnectionStep1(token=${token.contentToString()}, mtu_exchange_supported=$mtu_exchange_supported)"
    }
}
