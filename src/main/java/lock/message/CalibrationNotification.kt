/*
 * Carries one optional calibration result: fields maps key 0 to the message id and key 11 to the
 * result, leaving key 11 out when the result is null, and toNotification hands the same nullable
 * value to Notification.Calibration.
 */
package lock.message

import co.bratezo.ble.lock.Notification
import lock.protocol.NotificationMessage

/**
 * Notification with the calibration result.
 *
 * @property result The result of the operation. */
class CalibrationNotification(
    val result: Int?,
) : NotificationMessage {
    val messageId: Int = 107
    override val fields: Map<Int, Any> get() {
        val optionalTlvs = mutableListOf<Pair<Int, Any>>()
        result?.let { optionalTlvs.add(Pair(11, it)) }
        return mapOf(
        0 to messageId,
        *optionalTlvs.toTypedArray(),
    )
    }
    override fun toNotification(): Notification = Notification.Calibration(
        result,
    )
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CalibrationNotification) return false
        if (result != other.result) return false
        return true
    }

    override fun hashCode(): Int {
        // The initializer reads the property before the local name takes effect, so a null result
        // hashes to 0, the same as a result of 0, though equals still tells them apart.
        var result = (result ?: 0)
        return result
    }

    override fun toString(): String =
            "CalibrationNotification(result=${result})"
}
