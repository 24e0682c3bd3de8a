/*
 * Carries an optional UID for message type 0x00CE. fields() gives tag 0 the type and gives tag 11
 * the UID only when it is non-null. equals and hashCode compare the UID by its bytes.
 */
package lock.message

import lock.protocol.Message2

/**
 * Corresponds to message type 0x00CE.
 */
class Keycard(
    private val uid: ByteArray?
) : Message2 {
    override fun fields(): Map<Int, Any> {
        val tlvList = ArrayList<Pair<Int, Any>>()
        if (uid != null) {
            tlvList.add(Pair(11, uid))
        }

        return mapOf(0 to messageType, *tlvList.toTypedArray())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as Keycard
        // A null UID equals only another null UID; non-null arrays must match in every byte.
        if (uid != null) {
            if (other.uid == null) return false
            if (!uid.contentEquals(other.uid)) return false
        } else if (other.uid != null) {
            return false
        }
        return messageType == other.messageType
    }

    override fun hashCode(): Int {
        var result = uid?.contentHashCode() ?: 0
        result = 31 * result + messageType
        return result
    }

    val messageType: Int
        get() = 0x00CE

    override fun toString(): String =
        "Keycard(uid=${uid?.contentToString()})"
}
