/*
 * Encodes the set-volume request (type 0x21) with the password bytes under key 11, the volume
 * under key 12 and an optional operation id under key 100.
 */
package lock.message

import lock.protocol.Message2

class SetVolumeRequest(
    val password: ByteArray,
    val volume: Int,
    val operation_id: Int?,
) : Message2 {
    val messageType = 0x21

    override fun toFields(): Map<Int, Any> {
        return mutableListOf<Pair<Int, Any>>().apply {
            if (operation_id != null) {
                add(Pair(100, operation_id))
            }
        }.let {
            mapOf(0 to messageType, Pair(11, password), Pair(12, volume), *it.toTypedArray())
        }
    }

    /**
     * Compares the password by content; comparing the array references would treat two requests
     * with identical bytes as different.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SetVolumeRequest

        if (!password.contentEquals(other.password)) return false
        if (volume != other.volume) return false
        if (operation_id != other.operation_id) return false
        if (messageType != other.messageType) return false

        return true
    }

    override fun hashCode(): Int {
        var result = password.contentHashCode()
        result = 31 * result + volume
        // A null operation id hashes like 0, so those two requests collide in hashing even though
        // equals tells them apart.
        result = 31 * result + (operation_id ?: 0)
        result = 31 * result + messageType
        return result
    }

    override fun toString(): String {
        return "SetVolumeRequest(password=${password.contentToString()}, volume=$volume, operation_id=$operation_id)"
    }
}
