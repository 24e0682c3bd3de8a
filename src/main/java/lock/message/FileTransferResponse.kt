/*
 * Assembles a file-transfer response into a tag map. Each non-null field goes under the tag its
 * name ends with, 11 through 16, and the operationId goes under tag 100.
 */
package lock.message

import lock.protocol.HasOperationId
import lock.protocol.Message2 as Message

class FileTransferResponse(
    private val data11: ByteArray?,
    private val data12: ByteArray?,
    private val data13: ByteArray?,
    private val data14: ByteArray?,
    private val data15: ByteArray?,
    private val flag16: Boolean?,
    override val operationId: Int?,
) : Message, HasOperationId {
    val commandCode = 83

    override fun toTlvMap(): Map<Int, Any> {
        val tlvs = mutableListOf<Pair<Int, Any>>()
        if (data11 != null) tlvs.add(Pair(11, data11))
        if (data12 != null) tlvs.add(Pair(12, data12))
        if (data13 != null) tlvs.add(Pair(13, data13))
        if (data14 != null) tlvs.add(Pair(14, data14))
        if (data15 != null) tlvs.add(Pair(15, data15))
        if (flag16 != null) tlvs.add(Pair(16, flag16))
        operationId?.let { tlvs.add(Pair(100, it)) }
        // Command 83 comes first, so when every field is null the map holds only that entry. There
        // is no equals override, so instances compare by identity.
        return mapOf(0x00 to commandCode, *tlvs.toTypedArray())
    }
}
