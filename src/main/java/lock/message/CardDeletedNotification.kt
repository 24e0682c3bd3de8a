/*
 * Wraps an optional card UID as message type 0x0066 and turns it into a Notification.CardDeleted
 * carrying the same array. fields() emits tag 0 with the type and tag 11 with the UID only when it
 * is present. Equality and hashing compare array contents, not references.
 */
package lock.message

import co.bratezo.ble.lock.Notification
import lock.protocol.NotificationMessage

/**
 * Corresponds to message type 0x0066.
 */
class CardDeletedNotification(
    private val cardUid: ByteArray?
) : NotificationMessage {
    override fun fields(): Map<Int, Any> {
        val tlvList = ArrayList<Pair<Int, Any>>()
        if (cardUid != null) {
            tlvList.add(Pair(11, cardUid))
        }

        return mapOf(0 to messageType, *tlvList.toTypedArray())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as CardDeletedNotification
        // Two null UIDs count as equal, a null never equals a non-null, and two non-null arrays
        // must match byte by byte.
        if (cardUid != null) {
            if (other.cardUid == null) return false
            if (!cardUid.contentEquals(other.cardUid)) return false
        } else if (other.cardUid != null) {
            return false
        }
        return messageType == other.messageType
    }

    override fun hashCode(): Int {
        var result = cardUid?.contentHashCode() ?: 0
        result = 31 * result + messageType
        return result
    }

    override fun notification(): Notification = Notification.CardDeleted(cardUid)

    val messageType: Int
        get() = 0x0066

    override fun toString(): String =
        "CardDeletedNotification(card_uid=${cardUid?.contentToString()})"
}
