/*
 * Holds an admin connection and a guest connection to one lock and hands them out through
 * ConnectionHolderProvider. getGuestConnection here never returns null.
 */
package codec

import co.bratezo.ble.lock.crypto.AdminConnectionNative
import co.bratezo.ble.lock.crypto.GuestConnectionNative
import holder.ConnectionHolderProvider

/** The connections of a lock that takes admin and guest keys. */
internal class AdminGuestLockCodec(
    private val adminConnection: AdminConnectionNative.AdminConnection,
    private val guestConnection: GuestConnectionNative.GuestConnection
) : ConnectionHolderProvider {
    override fun getAdminConnection() = adminConnection

    override fun getGuestConnection(): GuestConnectionNative.GuestConnection? = guestConnection

    /**
     * Closes both connections, admin first, so neither should be used after clear.
     */
    override fun clear() {
        adminConnection.close()
        guestConnection.close()
    }
}
