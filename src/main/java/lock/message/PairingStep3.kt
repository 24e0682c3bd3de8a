/*
 * Outgoing third pairing message whose only required value is the nonce; every other value
 * defaults to null and is left out of the encoded fields when absent. fields places the message id
 * at key 0, the nonce at key 11, and each present optional value at keys 13 through 18. Because
 * most values are byte arrays, equals, hashCode and toString work on their contents rather than on
 * array identity.
 */
package lock.message

import lock.protocol.Message2

/**
 * Third pairing step message.
 *
 * @property nonce The pairing nonce.
 * @property masterPin Master PIN.
 * @property pinKey PIN key.
 * @property gmtOffset Offset from GMT.
 * @property dstTimes DST times.
 * @property password Password.
 * @property versionSupported Whether the version is supported. */
class PairingStep3(
    val nonce: ByteArray,
    val masterPin: ByteArray? = null,
    val pinKey: ByteArray? = null,
    val gmtOffset: Int? = null,
    val dstTimes: ByteArray? = null,
    val password: ByteArray? = null,
    val versionSupported: Boolean? = null,
) : Message2 {
    val messageId: Int = 3
    override val fields: Map<Int, Any> get() {
        val optionalTlvs = mutableListOf<Pair<Int, Any>>()
        masterPin?.let { optionalTlvs.add(Pair(13, it)) }
        pinKey?.let { optionalTlvs.add(Pair(14, it)) }
        gmtOffset?.let { optionalTlvs.add(Pair(15, it)) }
        dstTimes?.let { optionalTlvs.add(Pair(16, it)) }
        password?.let { optionalTlvs.add(Pair(17, it)) }
        versionSupported?.let { optionalTlvs.add(Pair(18, it)) }
        // mapOf keeps insertion order, so iterating the result yields key 0, then key 11, then the
        // optional keys in the order they were added above.
        return mapOf(
        0 to messageId,
        Pair(11, nonce),
        *optionalTlvs.toTypedArray(),
    )
    }
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PairingStep3) return false
        if (!nonce.contentEquals(other.nonce)) return false
        // Nullable contentEquals treats two null arrays as equal and a null against a non-null
        // array as unequal, so an unset value matches only another unset value.
        if (!masterPin.contentEquals(other.masterPin)) return false
        if (!pinKey.contentEquals(other.pinKey)) return false
        if (gmtOffset != other.gmtOffset) return false
        if (!dstTimes.contentEquals(other.dstTimes)) return false
        if (!password.contentEquals(other.password)) return false
        if (versionSupported != other.versionSupported) return false
        if (messageId != other.messageId) return false
        return true
    }

    override fun hashCode(): Int {
        var result = nonce.contentHashCode()
        result = 31 * result + (masterPin?.contentHashCode() ?: 0)
        result = 31 * result + (pinKey?.contentHashCode() ?: 0)
        result = 31 * result + (gmtOffset ?: 0)
        result = 31 * result + (dstTimes?.contentHashCode() ?: 0)
        result = 31 * result + (password?.contentHashCode() ?: 0)
        result = 31 * result + (versionSupported?.hashCode() ?: 0)
        result = 31 * result + messageId
        return result
    }

    /**
     * contentToString prints a null array as the text null, so unset arrays show up literally as
     * null here.
     */
    override fun toString(): String =
            "PairingStep3(nonce=${nonce.contentToString()}, master_pin=${masterPin.contentToString()}, pin_key=${pinKey.contentToString()}, gmt_offset=${gmtOffset}, dst_times=${dstTimes.contentToString()}, password=${password.contentToString()}, version_supported=${versionSupported})"
}
