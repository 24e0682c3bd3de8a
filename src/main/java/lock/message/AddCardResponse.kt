/*
 * Holds the lock's reply to an add-card command (code 66) and turns it into an integer-keyed
 * parameter map. Key 0 carries the command code and 11 the result. The remaining entry count goes
 * to 12 and the operation id to 100, each only when set. Equality and hashing compare the three
 * constructor values field by field.
 */
package lock.message

import lock.protocol.HasOperationId
import lock.protocol.Message2

class AddCardResponse(
    val result: Int,
    val countEntriesAvailable: Int?,
    override val operationId: Int?
) : Message2, HasOperationId {
    val commandCode = 66

    override fun toParams(): Map<Int, Any> {
        val optionalParams = mutableListOf<Pair<Int, Any>>()
        if (countEntriesAvailable != null) optionalParams.add(Pair(12, countEntriesAvailable))
        if (operationId != null) optionalParams.add(Pair(100, operationId))

        return mapOf(
            0 to commandCode,
            Pair(11, result),
            *optionalParams.toTypedArray()
        )
    }

    override fun toString(): String {
        return "AddCardResponse(result=$result, count_entries_available=$countEntriesAvailable, operation_id=$operationId)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AddCardResponse) return false

        if (result != other.result) return false
        if (countEntriesAvailable != other.countEntriesAvailable) return false
        return operationId == other.operationId
    }

    override fun hashCode(): Int {
        var hash = result
        // Null members hash as 0. For example, result 1, no count and operation id 5 gives 31,
        // then 31*31+5 = 966.
        hash = 31 * hash + (countEntriesAvailable ?: 0)
        hash = 31 * hash + (operationId ?: 0)
        return hash
    }
}
