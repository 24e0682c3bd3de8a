/*
 * Wraps a native admin session opened with a byte key and keeps the integer id of its native slot.
 * The handshake runs from setStep1Data to genStep2 to processStep3, moving state from
 * ConnectionStepNone through ConnectionStep1 and ConnectionStep2 to ConnectionEstablished.
 * genStep2 and processStep3 return null or false when called out of order rather than throwing.
 * encrypt and decrypt pass payloads through the same slot, and close releases it so init can run
 * again.
 */
package co.bratezo.ble.lock.crypto

internal object AdminConnectionNative {

    init {
        System.loadLibrary("native-lib")
    }

    class AdminConnection {
        enum class ConnectionState {
            ConnectionStepNone,
            ConnectionStep1,
            ConnectionStep2,
            ConnectionEstablished
        }

        /**
         * -1 means no native slot is held; init refuses to run unless it is -1, and close puts it
         * back.
         */
        private var connectionId = -1
        private var state = ConnectionState.ConnectionStepNone
        private lateinit var key: ByteArray
        /**
         * Held between setStep1Data and genStep2, which passes it to the native side together with
         * the connection id.
         */
        private var step1Data = byteArrayOf()

        fun init(key: ByteArray) {
            if (connectionId != -1) {
                throw IllegalStateException("Tried to init while connection still open.")
            } else {
                this.key = key
                connectionId = AdminConnectionNative.beginConnection(key)
            }

            // A -1 from beginConnection leaves connectionId at -1, so init can be retried after
            // this throw; the key has already been stored by then.
            if (connectionId == -1) {
                throw Exception("ran out of connection IDs")
            }
        }

        /**
         * No state check: calling this at any point replaces the stored step 1 bytes and rewinds
         * the handshake to ConnectionStep1.
         */
        fun setStep1Data(connectionStep1: ByteArray) {
            step1Data = connectionStep1
            state = ConnectionState.ConnectionStep1
        }

        fun genStep2(mtuExchangeSupported: Boolean?): ByteArray? {
            if (state != ConnectionState.ConnectionStep1)
                return null

            val ret =
                AdminConnectionNative.genConnStep2Native(
                    connectionId, step1Data,
                    mtuExchangeSupported ?: false
                )

            // State moves to ConnectionStep2 whether or not the native call returned bytes.
            state = ConnectionState.ConnectionStep2
            return ret
        }

        fun processStep3(connectionStep3: ByteArray): Pair<Boolean, Int?> {
            if (state != ConnectionState.ConnectionStep2)
                return Pair(false, null)

            // step 3 violation
            val result = AdminConnectionNative.recConnStep3Native(connectionId, connectionStep3)
            // A rejected step 3 drops back to ConnectionStepNone, so a new handshake has to begin
            // again with setStep1Data.
            if (result == -1) {
                state = ConnectionState.ConnectionStepNone
                return Pair(false, null)
            } else {
                state = ConnectionState.ConnectionEstablished
                var btPacket: Int? = null
                // Only a positive result is passed back as btPacket: a result of 0 gives
                // Pair(true, null), while 185 gives Pair(true, 185).
                if (result > 0)
                    btPacket = result
                return Pair(true, btPacket)
            }
        }

        @Throws(co.bratezo.ble.error.Exception.ConnectionException::class)
        fun encrypt(data: ByteArray): ByteArray {
            // There is no Kotlin state check here; a null result from the native side is what
            // turns into ConnectionException.
            return AdminConnectionNative.encryptNative(connectionId, data)
                ?: throw co.bratezo.ble.error.Exception.ConnectionException("Attempted to encrypt payload but admin connection not yet set up.", null)
        }

        @Throws(co.bratezo.ble.error.Exception.ConnectionException::class)
        fun decrypt(data: ByteArray): ByteArray {
            return AdminConnectionNative.decryptNative(connectionId, data)
                ?: throw co.bratezo.ble.error.Exception.ConnectionException("Attempted to decrypt payload but admin connection not yet set up.", null)
        }

        fun close() {
            // Only the id is reset; state, key and step 1 bytes keep their values until the next
            // init or setStep1Data.
            AdminConnectionNative.endConnection(connectionId)
            connectionId = -1
        }
    }

    private external fun beginConnection(key: ByteArray): Int
    private external fun endConnection(connectionId: Int)

    private external fun genConnStep2Native(
        connectionId: Int,
        connectionStep1: ByteArray,
        mtuExchangedSupported: Boolean
    ): ByteArray?
    // return Int == -1 if ConnectionStep3 is invalid
    private external fun recConnStep3Native(connectionId: Int, connectionStep3: ByteArray): Int
    private external fun encryptNative(connectionId: Int, data: ByteArray): ByteArray?
    private external fun decryptNative(connectionId: Int, data: ByteArray): ByteArray?
}
