package lock.message

import co.bratezo.ble.error.translateLockResultCodeToException
import co.bratezo.ble.lock.Notification
import lock.protocol.NotificationMessage

/**
 * Reply with the result of deleting a fingerprint
 *
 * @property uid The uid of the deleted fingerprint.
 * @property result The result code, translated to an exception for the notification. */
class FingerprintDeletedNotification(
    val uid: Int?,
    val result: Int?,
) : NotificationMessage {
    val messageId: Int = 104
    override val fields: Map<Int, Any> get() {
        val optionalTlvs = mutableListOf<Pair<Int, Any>>()
        // Either tag may be absent, independently of the other.
        uid?.let { optionalTlvs.add(Pair(11, it)) }
        result?.let { optionalTlvs.add(Pair(12, it)) }
        return mapOf(
        0 to messageId,
        *optionalTlvs.toTypedArray(),
    )
    }
    override fun toNotification(): Notification = Notification.FingerprintDeleted(
        uid,
        result?.let {
            // Only a non-null result code is translated. A missing code leaves the exception slot
            // of the notification null.
            translateLockResultCodeToException(it)
        },
    )
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FingerprintDeletedNotification) return false
        if (uid != other.uid) return false
        if (result != other.result) return false
        return true
    }

    override fun hashCode(): Int {
        var hash = (uid ?: 0)
        hash = 31 * hash + (result ?: 0)
        return hash
    }

    override fun toString(): String =
            "FingerprintDeletedNotification(uid=${uid}, result=${result})"
}
