/*
 * Wraps a native guest session opened with a key and a guest token, and runs a four-message
 * handshake before payloads can be encrypted or decrypted. genStep1 builds the first message from
 * the guest token. processStep2 records the reply and reads a packet size from it, genStep3
 * answers using that recorded reply, and processStep4 confirms the session. State must run
 * ConnectionStep1, Step2, Step3 and then Established in that order. A call out of order returns
 * null or false, a native failure resets to ConnectionStepNone, and close frees the slot so init
 * can be called again.
 */
package co.bratezo.ble.lock.crypto

import codec.MessageParser
import lock.message.GuestConnectionStep2

internal object GuestConnectionNative {

    init {
        System.loadLibrary("native-lib")
    }

    class GuestConnection {
        enum class ConnectionState {
            ConnectionStepNone,
            ConnectionStep1,
            ConnectionStep2,
            ConnectionStep3,
            ConnectionEstablished
        }

        /**
         * -1 marks that no native slot is open; init checks it and close restores it.
         */
        private var connectionId = -1
        private var state = ConnectionState.ConnectionStepNone

        private lateinit var key: ByteArray
        private lateinit var guestToken: ByteArray
        private var step2Data = byteArrayOf()

        @Throws(co.bratezo.ble.error.Exception.ConnectionException::class)
        fun init(key: ByteArray, guestToken: ByteArray) {
            if (connectionId != -1) {
                throw co.bratezo.ble.error.Exception.ConnectionException("Guest connection init but was not reset.", null)
            } else {
                this.key = key
                this.guestToken = guestToken
                connectionId = GuestConnectionNative.beginConnection(key)
            }

            // beginConnection returning -1 leaves the id at -1, so a later init is not blocked by
            // the duplicate-init check above.
            if (connectionId == -1) {
                throw Exception("ran out of connection IDs")
            }
        }

        /**
         * No state check, so this can always restart the handshake; a null flag is sent to the
         * native side as false.
         */
        fun genStep1(mtuExchangeSupported: Boolean?): ByteArray? {
            val connStep1 = GuestConnectionNative.genConnStep1Native(connectionId, guestToken, mtuExchangeSupported ?: false)
            state = if (connStep1 != null)
                ConnectionState.ConnectionStep1
            else
                ConnectionState.ConnectionStepNone
            return connStep1
        }

        fun processStep2(connectionStep2: ByteArray): Pair<Boolean, Int?> {
            if (state != ConnectionState.ConnectionStep1)
                return Pair(false, null)

            // Stored before parsing so that genStep3 sends these exact bytes even if parsing below
            // fails.
            this.step2Data = connectionStep2

            // a step 2 that cannot be parsed leaves the packet size unset
            var btMax: Int? = null
            try {
                val step2 =
                    MessageParser.decode(connectionStep2).first() as GuestConnectionStep2
                btMax = step2.maxBtPacketSize
            } catch (e: Exception) { }

            // The step is accepted even when btMax stayed null, so callers must handle Pair(true,
            // null).
            state = ConnectionState.ConnectionStep2
            return Pair(true, btMax)
        }

        fun genStep3(): ByteArray? {
            if (state != ConnectionState.ConnectionStep2)
                return null

            // Uses the step 2 bytes saved by processStep2, not anything passed in here.
            val connStep3 = GuestConnectionNative.genConnStep3Native(connectionId, step2Data)
            state = if (connStep3 != null)
                ConnectionState.ConnectionStep3
            else
                ConnectionState.ConnectionStepNone
            return connStep3
        }

        fun processStep4(connectionStep4: ByteArray): Boolean {
            if (state != ConnectionState.ConnectionStep3)
                return false

            // The native boolean alone decides the outcome: true establishes the session, false
            // resets to ConnectionStepNone.
            val isConnected = GuestConnectionNative.recConnStep4Native(connectionId, connectionStep4)
            state = if (isConnected)
                ConnectionState.ConnectionEstablished
            else
                ConnectionState.ConnectionStepNone
            return isConnected
        }

        @Throws(co.bratezo.ble.error.Exception.ConnectionException::class)
        fun encrypt(data: ByteArray): ByteArray {
            // Not gated on ConnectionEstablished in Kotlin; only a null from the native call
            // produces the exception.
            return GuestConnectionNative.encryptNative(connectionId, data)
                ?: throw co.bratezo.ble.error.Exception.ConnectionException("Attempted to encrypt payload but guest connection not yet set up.", null)
        }

        @Throws(co.bratezo.ble.error.Exception.ConnectionException::class)
        fun decrypt(data: ByteArray): ByteArray {
            return GuestConnectionNative.decryptNative(connectionId, data)
                ?: throw co.bratezo.ble.error.Exception.ConnectionException("Attempted to decrypt payload but guest connection not yet set up.", null)
        }

        fun close() {
            // State and stored token are not cleared here, only the id.
            GuestConnectionNative.endConnection(connectionId)
            connectionId = -1
        }
    }

    private external fun beginConnection(key: ByteArray): Int
    private external fun endConnection(connectionId: Int)
    private external fun genConnStep1Native(
        connectionId: Int,
        guestToken: ByteArray,
        mtuExchangedSupported: Boolean
    ): ByteArray?

    private external fun genConnStep3Native(connectionId: Int, connectionStep2: ByteArray): ByteArray?
    private external fun recConnStep4Native(connectionId: Int, connectionStep4: ByteArray): Boolean
    private external fun encryptNative(connectionId: Int, data: ByteArray): ByteArray?
    private external fun decryptNative(connectionId: Int, data: ByteArray): ByteArray?
}
