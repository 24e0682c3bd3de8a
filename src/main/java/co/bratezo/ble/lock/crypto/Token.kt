/*
 * Checks inputs, then hands token creation and decryption to native code. The key must be exactly
 * 32 bytes and the payload non-empty, or InvalidInputException is thrown before any native call.
 * For example, a 16-byte key fails the first check. A null from the native side is returned to the
 * caller as is.
 */
package co.bratezo.ble.lock.crypto

import co.bratezo.ble.error.Exception.InvalidInputException

internal object Token {

    init {
        System.loadLibrary("native-lib")
    }

    private external fun createTokenNative(key: ByteArray, plaintext: ByteArray): ByteArray?
    private external fun decryptTokenNative(key: ByteArray, token: ByteArray): ByteArray?

    @Throws(InvalidInputException::class)
    fun createToken(key: ByteArray, plaintext: ByteArray): ByteArray? {
        if (key.size != 32)
            throw InvalidInputException("key length invalid")
        if (plaintext.isEmpty())
            throw InvalidInputException("empty payload")
        return createTokenNative(key, plaintext)
    }

    @Throws(InvalidInputException::class)
    fun decryptToken(key: ByteArray, token: ByteArray): ByteArray? {
        if (key.size != 32)
            throw InvalidInputException("key length invalid")
        if (token.isEmpty())
            throw InvalidInputException("empty payload")
        return decryptTokenNative(key, token)
    }
}
