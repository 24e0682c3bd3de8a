/*
 * Represents the type 36 reply, which holds a result and an optional pin key byte array, GMT
 * offset, DST times byte array and operation id. fields() maps these to keys 11 through 14 and
 * 100, skipping nulls, and toBytes passes the object to MessageEncoder.encode. Equality compares
 * both byte arrays by content and handles nulls, and hashing follows the same rules.
 */
package lock.message

import lock.protocol.HasOperationId
import lock.protocol.Message2
import lock.protocol.Message2.MessageEncoder

class SetPinKeyResponse constructor(val result:Int,val pinKey:ByteArray?,private val gmtOffset:Int?,private val dstTimes:ByteArray?,override val operationId:Int?) :
    Message2,HasOperationId {
    val type = 36
    override fun fields(): Map<Int, Any> {
        // Optional entries are added in key order 12, 13, 14, 100, so with only gmtOffset set the
        // map's keys are 0, 11, 13.
        val otherTlvEntries = ArrayList<Pair<Int, Any>>()
        if (pinKey != null) {
            otherTlvEntries.add(Pair(12,pinKey))
        }
        if (gmtOffset != null) {
            otherTlvEntries.add(Pair(13,gmtOffset))
        }
        if (dstTimes != null) {
            otherTlvEntries.add(Pair(14,dstTimes))
        }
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
        if (javaClass != other?.javaClass) return false

        other as SetPinKeyResponse

        if (result != other.result) return false
        // Two null arrays match, a null and a non-null array differ, and two non-null arrays match
        // only when their contents are identical. The same pattern repeats for dstTimes.
        if (pinKey != null) {
            if (other.pinKey == null) return false
            if (!pinKey.contentEquals(other.pinKey)) return false
        } else if (other.pinKey != null) return false
        if (gmtOffset != other.gmtOffset) return false
        if (dstTimes != null) {
            if (other.dstTimes == null) return false
            if (!dstTimes.contentEquals(other.dstTimes)) return false
        } else if (other.dstTimes != null) return false
        if (operationId != other.operationId) return false
        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        var hash = result
        // A null array hashes as 0 and a present one by contentHashCode, which agrees with the
        // content-based comparison in equals.
        hash = 31 * hash + (pinKey?.contentHashCode() ?: 0)
        hash = 31 * hash + (gmtOffset ?: 0)
        hash = 31 * hash + (dstTimes?.contentHashCode() ?: 0)
        hash = 31 * hash + (operationId ?: 0)
        hash = 31 * hash + type
        return hash
    }

    override fun toString(): String {
        // Arrays print through contentToString, so the bytes show as a list, and a null array
        // prints as null.
        return "SetPinKeyResponse(result=$result, pin_key=${pinKey?.contentToString()}, gmt_offset=$gmtOffset, dst_times=${dstTimes?.contentToString()}, operation_id=$operationId)"
    }


}
