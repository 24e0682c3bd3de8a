/*
 * Holds an integer result and an optional operation id for message type 0x0048. fields() maps tag
 * 0 to the type and tag 11 to result. It maps tag 100 to the operation id when it is set.
 */
package lock.message

import lock.protocol.HasOperationId
import lock.protocol.Message2

/**
 * Corresponds to message type 0x0048.
 */
class SetCommonSettingsResponse(
    val result: Int,
    override val operationId: Int?
) : Message2, HasOperationId {
    override fun fields(): Map<Int, Any> {
        val tlvList = ArrayList<Pair<Int, Any>>()
        if (operationId != null) {
            tlvList.add(Pair(100, operationId))
        }

        return mapOf(0 to messageType, Pair(11, result), *tlvList.toTypedArray())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Since the class is final, the is check matches this exact type only. messageType is
        // constant, so equals and hashCode leave it out.
        if (other !is SetCommonSettingsResponse) return false
        return result == other.result &&
            operationId == other.operationId
    }

    override fun hashCode(): Int {
        var result = result
        result = 31 * result + (operationId?.hashCode() ?: 0)
        return result
    }

    val messageType: Int
        get() = 0x0048

    override fun toString(): String =
        "SetCommonSettingsResponse(result=$result, operation_id=$operationId)"
}
