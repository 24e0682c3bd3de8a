/*
 * Fourth-step guest connection message (command code 12) carrying a single success flag under key
 * 11.
 */
package lock.message

import lock.protocol.Message2

class GuestConnectionStep4(
    private val success: Boolean
) : Message2 {
    val commandCode = 12

    override fun toParams(): Map<Int, Any> {
        val optionalParams = mutableListOf<Pair<Int, Any>>()

        return mapOf(
            0 to commandCode,
            Pair(11, success),
            *optionalParams.toTypedArray()
        )
    }

    override fun toString(): String {
        return "GuestConnectionStep4(success=$success)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GuestConnectionStep4) return false

        return success == other.success
    }

    override fun hashCode(): Int {
        // Only the flag tells instances apart, so the hash maps it straight to 1 or 0, matching
        // equals.
        return if (success) 1 else 0
    }
}
