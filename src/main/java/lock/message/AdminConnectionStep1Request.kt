/*
 * Builds the first admin connection request (command code 6), which carries a nonce under key 11.
 * No optional parameters are ever added, so the map always has exactly two entries.
 */
package lock.message

import lock.protocol.Message2

class AdminConnectionStep1Request(
    private val nonce: ByteArray
) : Message2 {
    val commandCode = 6

    override fun toParams(): Map<Int, Any> {
        val optionalParams = mutableListOf<Pair<Int, Any>>()

        return mapOf(
            0 to commandCode,
            Pair(11, nonce),
            *optionalParams.toTypedArray()
        )
    }

    override fun toString(): String {
        return "AdminConnectionStep1(nonce=${nonce.contentToString()})"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdminConnectionStep1Request) return false

        // The nonce is compared and hashed by content, so two requests holding equal bytes in
        // separate arrays count as equal.
        if (!nonce.contentEquals(other.nonce)) return false
        return commandCode == other.commandCode
    }

    override fun hashCode(): Int {
        var result = nonce.contentHashCode()
        result = 31 * result + commandCode
        return result
    }
}
