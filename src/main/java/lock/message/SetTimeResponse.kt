/*
 * Holds a type-26 message with a required integer result under key 11 and an optional operation id
 * under key 100. The operation id is also exposed through HasOperationId.
 */
package lock.message

import lock.protocol.HasOperationId
import lock.protocol.Message2

class SetTimeResponse(
    val result: Int,
    override val operationId: Int?
) : Message2, HasOperationId {
    val typeCode = 26

    override fun fields(): Map<Int, Any> {
        val tlvEntries = mutableListOf<Pair<Int, Any>>()
        if (null != operationId) {
            tlvEntries.add(
                Pair(
                    100,
                    operationId
                )
            )
        }
        return mapOf(
            *mutableListOf(
                0 to typeCode,
                Pair(11, result),
                *tlvEntries.toTypedArray()
            ).toTypedArray()
        )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // typeCode is not compared because it is the same constant on every instance.
        if (other !is SetTimeResponse) return false

        if (result != other.result) return false
        if (operationId != other.operationId) return false

        return true
    }

    override fun hashCode(): Int {
        var hash = result
        // Calling hashCode on a nullable Int returns 0 for null. So result 3 with no operation id
        // hashes to 3, and result 3 with operation id 5 hashes to 31 * 3 + 5 = 98.
        hash = 31 * hash + operationId.hashCode()
        return hash
    }

    override fun toString(): String {
        return "SetTimeResponse(result=$result, operation_id=$operationId)"
    }


}
