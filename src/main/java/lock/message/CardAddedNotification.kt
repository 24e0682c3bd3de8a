/*
 * Represents a type-101 notification that carries an optional card UID under key 11. It can also
 * turn itself into a Notification.CardAdded that holds the same array. fields() and notification()
 * both read cardUid, so both views come from the one array given to the constructor.
 */
package lock.message

import co.bratezo.ble.lock.Notification
import lock.protocol.NotificationMessage

class CardAddedNotification(
    private val cardUid: ByteArray?
) : NotificationMessage {
    val typeCode = 101

    override fun fields(): Map<Int, Any> {
        val tlvEntries = mutableListOf<Pair<Int, Any>>()
        if (null != cardUid) {
            tlvEntries.add(Pair(11, cardUid))
        }
        return mapOf(*mutableListOf(
            0 to typeCode,
            *tlvEntries.toTypedArray()
        ).toTypedArray())
    }

    override fun notification(): Notification {
        return Notification.CardAdded(cardUid)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CardAddedNotification

        // Two null UIDs count as equal, but a null UID and an empty array do not.
        if (!cardUid.contentEquals(other.cardUid)) return false
        if (typeCode != other.typeCode) return false

        return true
    }

    override fun hashCode(): Int {
        // A null UID hashes as 0, which gives 31 * 0 + 101 = 101.
        var result = cardUid?.contentHashCode() ?: 0
        result = 31 * result + typeCode
        return result
    }

    override fun toString(): String {
        return "CardAddedNotification(card_uid=${cardUid.contentToString()})"
    }
}
