package lock.ble

import ble.connection.LockWriter

/**
 * The key a connection to a lock is made with: an admin key from pairing, a guest key from the
 * server, or [EstablishedKey] for pairing an unpaired lock.
 */
sealed class ConnectionKey : LockWriter.WriteRequest {
    class AdminConnectionKey(val adminKey: ByteArray, val password: ByteArray) : ConnectionKey() {
        fun getKey(): ByteArray = adminKey
    }

    /**
     * [token] is the guest token the lock checks; it starts with the key id (2 bytes) and the key
     * index (1 byte).
     */
    class GuestConnectionKey(val aesKey: ByteArray, val token: ByteArray, val password: ByteArray) : ConnectionKey() {
        val guestKey: ByteArray
            get() = aesKey

        val keyId: ByteArray?
            get() = if (token.size >= 2) token.copyOf(2) else null

        val keyIndex: ByteArray?
            get() = if (token.size >= 3) token.copyOfRange(2, 3) else null

        fun guestKey(): ByteArray = aesKey

        fun guestKeyInfo(): ByteArray = token
    }

    object EstablishedKey : ConnectionKey()
}
