/*
 * Encodes a file fetch request into a tag map with content-based equality. Requests with equal
 * password bytes and equal optional fields therefore match.
 */
package lock.message

import lock.protocol.Message2 as Message

class GetFileRequest(
    private val password: ByteArray,
    private val ctrlMsg: Int?,
    private val fileId: Int?,
    private val packIndex: Int?,
    private val operationId: Int?,
) : Message {
    val commandCode = 99

    /**
     * Optional fields are collected first and then placed after the fixed entries, command 99 at
     * tag 0 and the password at tag 11. For example, with only fileId=3 set the result is {0=99,
     * 11=password, 13=3}.
     */
    override fun toTlvMap(): Map<Int, Any> {
        val tlvs = mutableListOf<Pair<Int, Any>>()
        if (ctrlMsg != null) tlvs.add(Pair(12, ctrlMsg))
        if (fileId != null) tlvs.add(Pair(13, fileId))
        if (packIndex != null) tlvs.add(Pair(14, packIndex))
        if (operationId != null) tlvs.add(Pair(100, operationId))
        return mapOf(0 to commandCode, Pair(11, password), *tlvs.toTypedArray())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as GetFileRequest

        if (!password.contentEquals(other.password)) return false
        if (ctrlMsg != other.ctrlMsg) return false
        if (fileId != other.fileId) return false
        if (packIndex != other.packIndex) return false
        if (operationId != other.operationId) return false
        if (commandCode != other.commandCode) return false

        return true
    }

    override fun hashCode(): Int {
        var result = password.contentHashCode()
        // Each null Int field contributes 0, the same as a real 0, while equals still
        // distinguishes the two.
        result = 31 * result + (ctrlMsg ?: 0)
        result = 31 * result + (fileId ?: 0)
        result = 31 * result + (packIndex ?: 0)
        result = 31 * result + (operationId ?: 0)
        result = 31 * result + commandCode
        return result
    }

    override fun toString(): String {
        // Byte arrays print as element lists through contentToString, not as object references.
        return "GetFileRequest(password=${password.contentToString()}, ctrl_msg=$ctrlMsg, file_id=$fileId, pack_index=$packIndex, operation_id=$operationId)"
    }
}
