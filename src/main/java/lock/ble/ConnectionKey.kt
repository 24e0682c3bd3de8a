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
     * [token] is the guest token the lock checks; it starts with the key id (2 bytes, big-endian)
     * and the key index (1 byte).
     */
    class GuestConnectionKey(val aesKey: ByteArray, val token: ByteArray, val password: ByteArray) : ConnectionKey() {
        val guestKey: ByteArray
            get() = aesKey

        val keyId: Int?
            get() = if (token.size >= 2) (token[0].toInt() and 0xFF shl 8) or (token[1].toInt() and 0xFF) else null

        val keyIndex: Int?
            get() = if (token.size >= 3) token[2].toInt() and 0xFF else null

        fun guestKey(): ByteArray = aesKey

        fun guestKeyInfo(): ByteArray = token
    }

    object EstablishedKey : ConnectionKey()
}
