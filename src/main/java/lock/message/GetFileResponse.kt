/*
 * Carries one reply of a file transfer, message type 98: a required result plus an optional file
 * size, CRC, pack size, pack index and a chunk of file bytes. toMap writes result under key 11,
 * each present optional field under keys 12 to 16, and operationId under key 100, with the type
 * always at key 0. Equality and hashing compare the byte chunk by content rather than by array
 * identity.
 */
package lock.message

import lock.protocol.HasOperationId
import lock.protocol.Message2

class GetFileResponse(val result: Int, val fileSize: Int?, val fileCrc: Int?, val packSize: Int?, val packIndex: Int?, val fileData: ByteArray?, override val operationId: Int?) : Message2, HasOperationId {
    val messageType = 98

    override fun toMap(): Map<Int, Any> {
        val messages = mutableListOf<Pair<Int, Any>>()
        messages.add(Pair(11, result))
        fileSize?.let { messages.add(Pair(12, it)) }
        fileCrc?.let { messages.add(Pair(13, it)) }
        packSize?.let { messages.add(Pair(14, it)) }
        packIndex?.let { messages.add(Pair(15, it)) }
        fileData?.let { messages.add(Pair(16, it)) }
        operationId?.let { messages.add(Pair(100, it)) }
        return mapOf(0 to messageType, *messages.toTypedArray())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as GetFileResponse

        if (result != other.result) return false
        if (fileSize != other.fileSize) return false
        if (fileCrc != other.fileCrc) return false
        if (packSize != other.packSize) return false
        if (packIndex != other.packIndex) return false
        // Arrays need contentEquals; this branch also makes two missing chunks equal, and a
        // missing chunk unequal to any present one, even an empty one.
        if (fileData != null) {
            if (other.fileData == null) return false
            if (!fileData.contentEquals(other.fileData)) return false
        } else if (other.fileData != null) return false
        if (operationId != other.operationId) return false
        if (messageType != other.messageType) return false

        return true
    }

    override fun hashCode(): Int {
        // Each step multiplies by 31 before adding, so the order of fields shapes the hash, and
        // every null field contributes 0.
        var hash = result
        hash = 31 * hash + (fileSize ?: 0)
        hash = 31 * hash + (fileCrc ?: 0)
        hash = 31 * hash + (packSize ?: 0)
        hash = 31 * hash + (packIndex ?: 0)
        hash = 31 * hash + (fileData?.contentHashCode() ?: 0)
        hash = 31 * hash + (operationId ?: 0)
        hash = 31 * hash + messageType
        return hash
    }

    override fun toString(): String {
        return "GetFileResponse(result=$result, file_size=$fileSize, file_crc=$fileCrc, pack_size=$packSize, pack_index=$packIndex, file_data=${fileData?.contentToString()}, operation_id=$operationId)"
    }


}
