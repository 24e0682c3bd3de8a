package util

import bytes.NullableLong

/** Text forms of the byte values the lock returns (PIN keys, logs) and of strings it is sent. */
object StringUtils {
    /** The text as UTF-8, the encoding the lock stores strings in. */
    fun encodeString(text: String): String = String(text.toByteArray(Charsets.UTF_8), Charsets.UTF_8)

    /** Bytes in the Base64 form the server keeps keys and logs in. */
    fun bytesToString(bytes: ByteArray): String = NullableLong.encode(bytes)

    fun toHexString(bytes: ByteArray): String = NullableLong.toDisplayString(bytes)
}
