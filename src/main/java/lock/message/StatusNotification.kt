/*
 * Represents a status push from the lock, message type 0x64, carrying four optional integers:
 * woken, lock open, has logs and door open. toMap lays them out under keys 11, 12, 13 and 15,
 * leaving out any that are null. toNotification hands the same four values, nulls included, to a
 * Notification.Status.
 */
package lock.message

import co.bratezo.ble.lock.Notification
import lock.protocol.NotificationMessage

class StatusNotification(
    private val woken: Int?,
    private val lockOpen: Int?,
    private val hasLogs: Int?,
    private val doorOpen: Int?
) : NotificationMessage {

    val messageType: Int = 0x64

    override fun toMap(): Map<Int, Any> {
        val messages = mutableListOf<Pair<Int, Any>>()
        woken?.apply { messages.add(Pair(11, this)) }
        lockOpen?.apply { messages.add(Pair(12, this)) }
        hasLogs?.apply { messages.add(Pair(13, this)) }
        // Key 14 is not used by this message, and door open sits at 15.
        doorOpen?.apply { messages.add(Pair(15, this)) }

        return mapOf(0 to messageType, *messages.toTypedArray())
    }


    override fun toNotification(): Notification {
        return Notification.Status(woken, lockOpen, hasLogs, doorOpen)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StatusNotification) return false

        if (woken != other.woken) return false
        if (lockOpen != other.lockOpen) return false
        if (hasLogs != other.hasLogs) return false
        if (doorOpen != other.doorOpen) return false

        return true
    }

    override fun hashCode(): Int {
        // Nulls count as 0, so a status with only woken set to 1 hashes to 1*31*31*31 = 29791.
        var result = woken ?: 0
        result = 31 * result + (lockOpen ?: 0)
        result = 31 * result + (hasLogs ?: 0)
        result = 31 * result + (doorOpen ?: 0)
        return result
    }

    override fun toString(): String {
        return "StatusNotification(woken=$woken, lock_open=$lockOpen, has_logs=$hasLogs, door_open=$doorOpen)"
    }
}
