package codec

import co.bratezo.ble.lock.crypto.AdminConnectionNative
import co.bratezo.ble.lock.crypto.GuestConnectionNative
import holder.ConnectionHolderProvider

/** The connections of a lock that only takes admin keys (a fob). */
internal class AdminLockCodec(private val adminConnection: AdminConnectionNative.AdminConnection) : ConnectionHolderProvider {
    override fun getAdminConnection() = adminConnection

    override fun getGuestConnection(): GuestConnectionNative.GuestConnection? = null

    override fun clear() {
        adminConnection.close()
    }
}
