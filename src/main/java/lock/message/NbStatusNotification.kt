/*
 * Carries network status, CSR generation and certificate configuration results, each optional
 * under keys 11 to 13, with type 105 (decimal) at key 0.
 */
package lock.message

import co.bratezo.ble.lock.Notification
import lock.protocol.NotificationMessage

data class NbStatusNotification(
    val nb_network_status: Int?,
    val csrGenResult: Int?,
    val certConfigResult: Int?,
) : NotificationMessage {
    val messageType = 105

    override fun toFields(): Map<Int, Any> {
        return mutableListOf<Pair<Int, Any>>().apply {
            nb_network_status?.let { add(Pair(11, it)) }
            csrGenResult?.let { add(Pair(12, it)) }
            certConfigResult?.let { add(Pair(13, it)) }
        }.let {
            mapOf(0 to messageType, *it.toTypedArray())
        }
    }

    /**
     * Passes the same three values, in declaration order, to Notification.NbStatus.
     */
    override fun toNotification(): Notification {
        return Notification.NbStatus(
            nb_network_status,
            csrGenResult,
            certConfigResult,
        )
    }
}
