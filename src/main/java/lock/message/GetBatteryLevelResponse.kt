/*
 * Encodes the battery-level reply; the result always goes under key 11, and the level, external
 * power state, battery-installed flag and operation id use keys 12, 13, 14 and 100.
 */
package lock.message

import lock.protocol.HasOperationId
import lock.protocol.Message2

data class GetBatteryLevelResponse(
    val result: Int,
    val battery_level: Int?,
    val external_power_state: Int?,
    val battery_installed: Boolean?,
    override val operation_id: Int?,
): Message2, HasOperationId {
    val messageType = 0x1E

    override fun toFields(): Map<Int, Any> {
        // Each null value is left out rather than sent as null, so the map holds between two and
        // six entries.
        val fields = mutableListOf<Pair<Int, Any>>()
        if (operation_id != null) {
            fields.add(Pair(100, operation_id))
        }
        if (battery_level != null) {
            fields.add(Pair(12, battery_level))
        }
        if (external_power_state != null) {
            fields.add(Pair(13, external_power_state))
        }
        if (battery_installed != null) {
            fields.add(Pair(14, battery_installed))
        }
        return mapOf(0 to messageType, Pair(11, result), *fields.toTypedArray())
    }
}
