/*
 * Represents a lock notification (command code 103) that a fingerprint was added. It serializes
 * the uid at 11 and the result at 12, each when present. It also converts itself into a
 * Notification.FingerprintAdded for the caller. A result of null or 0 means no error; any other
 * code becomes an exception through translateLockResultCodeToException.
 */
package lock.message

import co.bratezo.ble.error.translateLockResultCodeToException
import co.bratezo.ble.lock.Notification
import lock.protocol.NotificationMessage

class FingerprintAddedNotification(
    private val uid: Int?,
    private val result: Int?
) : NotificationMessage {
    val commandCode = 103

    override fun toParams(): Map<Int, Any> {
        val notificationNotificationArgs = mutableListOf<Pair<Int, Any>>()
        if (uid != null) notificationNotificationArgs.add(Pair(11, uid))
        if (result != null) notificationNotificationArgs.add(Pair(12, result))

        return mapOf(
            0 to commandCode,
            *notificationNotificationArgs.toTypedArray()
        )
    }

    override fun toString(): String {
        return "FingerprintAddedNotification(uid=$uid, result=$result)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FingerprintAddedNotification) return false

        if (uid != other.uid) return false
        if (result != other.result) return false

        return true
    }

    override fun hashCode(): Int {
        var hash = uid?.hashCode() ?: 0
        hash = 31 * hash + (result?.hashCode() ?: 0)
        return hash
    }

    override fun toNotification(): Notification {
        // The run block yields either the error or null. For example, result 0 gives null, while
        // result 5 gives whatever the translator returns for 5.
        val error = run {
            if (result == null) return@run null
            if (result == 0) return@run null
            translateLockResultCodeToException(result)
        }
        return Notification.FingerprintAdded(
            uid = uid,
            error = error
        )
    }
}
