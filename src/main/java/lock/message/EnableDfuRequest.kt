/*
 * Builds the type 61 request holding a password byte array and an enable flag, mapped to keys 11
 * and 12, with an optional key 100 for the operation id. toBytes passes the instance to
 * MessageEncoder.encode.
 */
package lock.message

import lock.protocol.Message2
import lock.protocol.Message2.MessageEncoder

class EnableDfuRequest constructor(private  val password: ByteArray, private val enable:Boolean, private val operationId:Int?) :
    Message2 {
    val type = 61
    override fun fields(): Map<Int, Any> {
        val otherTlvEntries = ArrayList<Pair<Int, Any>>()
        // The operation id stays out of the map when null. Unlike the responses here, it is
        // private and the class does not implement HasOperationId.
        if (operationId != null) {
            otherTlvEntries.add(Pair(100,operationId))
        }
        // key 0 carries the message type
        return mapOf(*arrayOf(
            0 to type,
            Pair(11, password),
            Pair(12, enable),
            *otherTlvEntries.toTypedArray()
        ))
    }

    override fun toBytes(): ByteArray {
        return MessageEncoder.encode(this)
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as EnableDfuRequest

        // Arrays are compared by content, not identity, so two requests built from distinct byte
        // arrays with the same bytes are equal.
        if (!password.contentEquals(other.password)) return false
        if (enable != other.enable) return false
        if (operationId != other.operationId) return false
        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        // contentHashCode mirrors the contentEquals check in equals, so equal requests get equal
        // hashes.
        var result = password.contentHashCode()
        result = 31 * result + enable.hashCode()
        result = 31 * result + (operationId ?: 0)
        result = 31 * result + type
        return result
    }

    override fun toString(): String {
        return "EnableDfuRequest(password=${password.contentToString()}, enable=$enable, operation_id=$operationId)"
    }
}
