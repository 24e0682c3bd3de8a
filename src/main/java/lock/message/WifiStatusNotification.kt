/*
 * Notification carrying an optional WiFi network status: fields holds key 0 for the message id and
 * key 11 for the status only when it is non-null, and toNotification passes the same nullable
 * value to Notification.WifiStatus.
 */
package lock.message

import co.bratezo.ble.lock.Notification
import lock.protocol.NotificationMessage

/**
 * Notification with the WiFi network status.
 *
 * @property wifiNetworkStatus The WiFi network status of the lock. */
class WifiStatusNotification(
    val wifiNetworkStatus: Int?,
) : NotificationMessage {
    val messageId: Int = 106
    override val fields: Map<Int, Any> get() {
        val optionalTlvs = mutableListOf<Pair<Int, Any>>()
        wifiNetworkStatus?.let { optionalTlvs.add(Pair(11, it)) }
        return mapOf(
        0 to messageId,
        *optionalTlvs.toTypedArray(),
    )
    }
    override fun toNotification(): Notification = Notification.WifiStatus(
        wifiNetworkStatus,
    )
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WifiStatusNotification) return false
        if (wifiNetworkStatus != other.wifiNetworkStatus) return false
        return true
    }

    override fun hashCode(): Int {
        // A null status hashes to 0, like a status of 0; equals still distinguishes the two.
        var result = (wifiNetworkStatus ?: 0)
        return result
    }

    override fun toString(): String =
            "WifiStatusNotification(wifi_network_status=${wifiNetworkStatus})"
}
