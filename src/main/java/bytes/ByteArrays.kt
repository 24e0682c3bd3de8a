package bytes

/** Byte-string helpers for values the lock pads to a fixed size. */
object ByteArrays {
    /** The bytes before the first NUL, the padding the lock fills unused bytes with. */
    @JvmStatic
    fun normalize(bytes: ByteArray): ByteArray {
        val end = bytes.indexOf(0.toByte())
        return if (end < 0) bytes else bytes.copyOf(end)
    }
}
