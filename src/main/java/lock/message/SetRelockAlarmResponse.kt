/*
 * Holds the lock's reply to a relock alarm setting (command code 74). The result is always written
 * to key 11; the operation id goes to key 100 only when set.
 */
package lock.message

import lock.protocol.HasOperationId
import lock.protocol.Message2

class SetRelockAlarmResponse(
    val result: Int,
    override val operationId: Int?
) : Message2, HasOperationId {
    val commandCode = 74

    override fun toParams(): Map<Int, Any> {
        val optionalParams = mutableListOf<Pair<Int, Any>>()
        if (operationId != null) optionalParams.add(Pair(100, operationId))

        return mapOf(
            0 to commandCode,
            Pair(11, result),
            *optionalParams.toTypedArray()
        )
    }

    override fun toString(): String {
        return "SetRelockAlarmResponse(result=$result, operation_id=$operationId)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SetRelockAlarmResponse) return false

        if (result != other.result) return false
        return operationId == other.operationId
    }

    override fun hashCode(): Int {
        // The command code is left out of both hash and equals. For example, result 2 with
        // operation id 7 hashes to 31*2+7 = 69.
        var hash = result
        hash = 31 * hash + (operationId ?: 0)
        return hash
    }
}
