/*
 * Wraps the pairing-commit time as a two-entry tag map, with command 5 under tag 0 and currentTime
 * under tag 11.
 */
package lock.message

import lock.protocol.Message2 as Message

data class PairingCommit(
    val currentTime: Int,
) : Message {
    val commandCode = 5

    override fun toTlvMap(): Map<Int, Any> {
        val foo = mutableListOf<Pair<Int, Any>>()
        val bar = mapOf(0x0000 to commandCode, Pair(0x000b, currentTime), *foo.toTypedArray())
        return bar
    }

    override fun toString(): String {
        return "PairingCommit(current_time=$currentTime)"
    }
}
