/*
 * Builds a type-4 message from a required success flag and five optional values. fields() puts the
 * type code at key 0 and the flag at key 11. It then adds the master PIN, PIN key, GMT offset,
 * password and version under keys 13, 14, 15, 17 and 18, each only when it is non-null. Equality
 * and hashing cover every field and compare the four byte arrays by content.
 */
package lock.message

import lock.protocol.Message2

/**
 * Only success is private. The other five constructor values are public properties that callers
 * can read directly.
 */
class PairingStep4(
    private val success: Boolean,
    val masterPin: ByteArray?,
    val pinKey: ByteArray?,
    val gmtOffset: Int?,
    val password: ByteArray?,
    val version: ByteArray?
) : Message2 {
    val typeCode = 4

    override fun fields(): Map<Int, Any> {
        val tlvEntries = mutableListOf<Pair<Int, Any>>()
        if (null != masterPin) {
            tlvEntries.add(
                Pair(
                    13,
                    masterPin
                )
            )
        }
        if (null != pinKey) {
            tlvEntries.add(
                Pair(
                    14,
                    pinKey
                )
            )
        }
        if (null != gmtOffset) {
            tlvEntries.add(
                Pair(
                    15,
                    gmtOffset
                )
            )
        }
        if (null != password) {
            tlvEntries.add(
                Pair(
                    17,
                    password
                )
            )
        }
        if (null != version) {
            tlvEntries.add(
                Pair(
                    18,
                    version
                )
            )
        }
        // success is a Boolean, so the value at key 11 is true or false. When every optional value
        // is null, the map holds only keys 0 and 11.
        return mapOf(
            *mutableListOf(
                0 to typeCode,
                Pair(11, success),
                *tlvEntries.toTypedArray()
            ).toTypedArray()
        )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PairingStep4

        if (success != other.success) return false
        if (!masterPin.contentEquals(other.masterPin)) return false
        if (!pinKey.contentEquals(other.pinKey)) return false
        if (gmtOffset != other.gmtOffset) return false
        if (!password.contentEquals(other.password)) return false
        if (!version.contentEquals(other.version)) return false
        if (typeCode != other.typeCode) return false

        return true
    }

    override fun hashCode(): Int {
        // On the JVM, Boolean hashCode gives 1231 for true and 1237 for false, so the success flag
        // alone sets the starting hash.
        var result = success.hashCode()
        result = 31 * result + (masterPin?.contentHashCode() ?: 0)
        result = 31 * result + (pinKey?.contentHashCode() ?: 0)
        // gmtOffset is added as its raw value, so a negative offset can make the running hash
        // negative. Int arithmetic wraps around on overflow rather than failing.
        result = 31 * result + (gmtOffset ?: 0)
        result = 31 * result + (password?.contentHashCode() ?: 0)
        result = 31 * result + (version?.contentHashCode() ?: 0)
        result = 31 * result + typeCode
        return result
    }

    override fun toString(): String {
        return "PairingStep4(success=$success, master_pin=${masterPin.contentToString()}, pin_key=${pinKey.contentToString()}, gmt_offset=$gmtOffset, password=${password.contentToString()}, version=${version.contentToString()})"
    }
}
