/*
 * Encodes the type 64 reply as a map of the type, the result and, when set, the operation id,
 * which toBytes passes to MessageEncoder.encode. equals and hashCode depend on result and
 * operationId alone.
 */
package lock.message

import lock.protocol.HasOperationId
import lock.protocol.Message2
import lock.protocol.Message2.MessageEncoder

class SetDaylightSavingResponse constructor(val result:Int,override val operationId:Int?) : Message2,HasOperationId {
    val type = 64
    override fun fields(): Map<Int, Any> {
        val otherTlvEntries = ArrayList<Pair<Int, Any>>()
        // With operationId null the map holds 0 to 64 and 11 to result. With 7 it also gains 100
        // to 7.
        if (operationId != null) {
            otherTlvEntries.add(Pair(100,operationId))
        }
        // key 0 carries the message type
        return mapOf(*arrayOf(
            0 to type,
            Pair(11, result),
            *otherTlvEntries.toTypedArray()
        ))
    }

    override fun toBytes(): ByteArray {
        return MessageEncoder.encode(this)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SetDaylightSavingResponse) return false

        if (result != other.result) return false
        if (operationId != other.operationId) return false

        return true
    }

    override fun hashCode(): Int {
        // Example: result 0 and operationId 7 give 31 * 0 + 7 = 7.
        var hash = result
        hash = 31 * hash + (operationId?.hashCode() ?: 0)
        return hash
    }

    override fun toString(): String {
        return "SetDaylightSavingResponse(result=$result, operation_id=$operationId)"
    }

}
