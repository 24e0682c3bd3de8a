package holder

import co.bratezo.ble.lock.crypto.AdminConnectionNative
import co.bratezo.ble.lock.crypto.GuestConnectionNative

/** Holds the crypto connections of one lock link; [clear] ends them after a disconnect. */
internal interface ConnectionHolderProvider {
    fun getAdminConnection(): AdminConnectionNative.AdminConnection

    fun getGuestConnection(): GuestConnectionNative.GuestConnection?

    fun clear()
}
