/*
 * Holds the fields of notification type 401: a result, a lock id array and an RSSI, each of which
 * may be null. toFields puts whichever are present under keys 11 to 13. toNotification passes the
 * same three values to Notification.VerifyLock. equals and hashCode compare the lock id by its
 * contents, and a missing id matches only another missing id.
 */
package lock.message

import co.bratezo.ble.lock.Notification
import lock.protocol.NotificationMessage

class LockVerifyNotification(
    private val result: Int?,
    private val lockId: ByteArray?,
    private val lockRssi: Int?
) : NotificationMessage {
    private val messageType = 401

    override fun toFields(): Map<Int, Any> {
        // Key 0 holds the message type; optional fields are only added when set
        val additionalFields = mutableListOf<Pair<Int, Any>>()
        result?.run { additionalFields.add(Pair(11, result))}
        lockId?.run { additionalFields.add(Pair(12, lockId))}
        lockRssi?.run { additionalFields.add(Pair(13, lockRssi))}
        return mapOf(
            0 to getMessageType(),
            *additionalFields.toTypedArray()
        )
    }
    override fun toNotification(): Notification {
        // The values are passed as they are, nulls included, so the notification has the same gaps
        // as the field map.
        return Notification.VerifyLock(
            this.result,
            this.lockId,
            this.lockRssi
        )
    }
    fun getMessageType() = messageType

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as LockVerifyNotification

        if (result != other.result) return false
        // These explicit null branches make two null ids equal and a null id against a non-null id
        // unequal.
        if (lockId != null) {
            if (other.lockId == null) return false
            if (!lockId.contentEquals(other.lockId)) return false
        } else if (other.lockId != null) return false
        if (lockRssi != other.lockRssi) return false
        if (getMessageType() != other.getMessageType()) return false

        return true
    }

    override fun hashCode(): Int {
        // this.result is needed here because the local variable named result hides the property.
        // With every field null the hash is 401, which is just the message type.
        var result = this.result ?: 0
        result = 31 * result + (lockId?.contentHashCode() ?: 0)
        result = 31 * result + (lockRssi ?: 0)
        result = 31 * result + getMessageType()
        return result
    }

    override fun toString(): String {
        return "LockVerifyNotification(result=${result}, lock_id=${lockId?.contentToString()}, lock_rssi=${lockRssi})"
    }
}
