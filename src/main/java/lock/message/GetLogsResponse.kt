/*
 * Holds a reply of message type 0x002A. It has a required integer result, an optional data block,
 * an optional hasMore value and the operation id exposed through HasOperationId. fields() maps tag
 * 0 to the type and tag 11 to result. It maps tags 12, 13 and 100 to the optional values when they
 * are set. Equality compares data by content.
 */
package lock.message

import lock.protocol.HasOperationId
import lock.protocol.Message2

/**
 * Corresponds to message type 0x002A.
 */
class GetLogsResponse(
    val result: Int,
    val data: ByteArray?,
    val hasMore: Int?,
    override val operationId: Int?
) : Message2, HasOperationId {
    override fun fields(): Map<Int, Any> {
        val tlvList = ArrayList<Pair<Int, Any>>()
        if (data != null) {
            tlvList.add(Pair(12, data))
        }
        if (hasMore != null) {
            tlvList.add(Pair(13, hasMore))
        }
        if (operationId != null) {
            tlvList.add(Pair(100, operationId))
        }

        return mapOf(0 to messageType, Pair(11, result), *tlvList.toTypedArray())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as GetLogsResponse
        if (result != other.result) return false
        // Null data matches only null data; otherwise both arrays must hold the same bytes.
        if (data != null) {
            if (other.data == null) return false
            if (!data.contentEquals(other.data)) return false
        } else if (other.data != null) {
            return false
        }
        return hasMore == other.hasMore &&
            operationId == other.operationId &&
            messageType == other.messageType
    }

    override fun hashCode(): Int {
        // The local result shadows the result property. It starts from the property's value and
        // then folds in each later field with the multiplier 31.
        var result = result
        result = 31 * result + (data?.contentHashCode() ?: 0)
        result = 31 * result + (hasMore ?: 0)
        result = 31 * result + (operationId ?: 0)
        result = 31 * result + messageType
        return result
    }

    val messageType: Int
        get() = 0x002A

    override fun toString(): String =
        "GetLogsResponse(result=$result, data=${data?.contentToString()}, has_more=$hasMore, operation_id=$operationId)"
}
