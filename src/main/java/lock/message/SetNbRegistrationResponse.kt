/*
 * Holds an optional result and an optional operation id for message type 0x0028. fields() always
 * maps tag 0 to the type and adds tags 11 and 100 only for the values that are set. With both
 * values null, the map has one entry.
 */
package lock.message

import lock.protocol.HasOperationId
import lock.protocol.Message2

/**
 * Corresponds to message type 0x0028.
 */
class SetNbRegistrationResponse(
    val result: Int?,
    override val operationId: Int?
) : Message2, HasOperationId {
    override fun fields(): Map<Int, Any> {
        val tlvList = ArrayList<Pair<Int, Any>>()
        if (result != null) {
            tlvList.add(Pair(11, result))
        }
        if (operationId != null) {
            tlvList.add(Pair(100, operationId))
        }

        return mapOf(0 to messageType, *tlvList.toTypedArray())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SetNbRegistrationResponse) return false
        return result == other.result &&
            operationId == other.operationId
    }

    override fun hashCode(): Int {
        // A null result or operation id each count as 0 in the hash.
        var result = result ?: 0
        result = 31 * result + (operationId ?: 0)
        return result
    }

    val messageType: Int
        get() = 0x0028

    override fun toString(): String =
        "SetNbRegistrationResponse(result=$result, operation_id=$operationId)"
}
