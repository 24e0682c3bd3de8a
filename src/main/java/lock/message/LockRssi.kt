/*
 * Pairs a lock's Bluetooth name with a signal strength reading and maps them to tags 11 and 12;
 * both are non-null, so the map always has exactly three entries.
 */
package lock.message

import lock.protocol.Message2
import lock.protocol.Message2.MessageEncoder

data class LockRssi(
    val bluetoothName: String,
    val rssi: Int,
): Message2 {
    val type = 207

    override fun fields(): Map<Int, Any> = mapOf(
        0 to type,
        Pair(11, bluetoothName),
        Pair(12, rssi),
    )

    override fun encode() = MessageEncoder.encode(this)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LockRssi) return false

        if (bluetoothName != other.bluetoothName) return false
        if (rssi != other.rssi) return false
        if (type != other.type) return false

        return true
    }

    /**
     * Standard 31-multiplier hash over name, rssi and type, covering the same values that equals
     * compares.
     */
    override fun hashCode(): Int {
        var result = bluetoothName.hashCode()
        result = 31 * result + rssi
        result = 31 * result + type
        return result
    }
}
