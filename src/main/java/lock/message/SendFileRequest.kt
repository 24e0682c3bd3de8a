/*
 * Describes a file-transfer request carrying a required password and optional control value, file
 * id, size, CRC, packet index, data chunk and operation id. toFieldMap maps these to numeric keys
 * for encoding, with absent values omitted, and equals, hashCode and toString handle both byte
 * arrays by content.
 */
package lock.message

import lock.protocol.Message2

/**
 * operationId is a private property and the class does not implement HasOperationId, so callers
 * cannot read the id back through that interface.
 */
class SendFileRequest(
    private val password: ByteArray,
    private val ctrlMsg: Int?,
    private val fileId: Int?,
    private val fileSize: Int?,
    private val fileCrc: Int?,
    private val packIndex: Int?,
    private val fileData: ByteArray?,
    private val operationId: Int?
) : Message2 {

	val type = 95

	/**
	 * Produces 0 = 95, 11 = password, then keys 12 to 17 for non-null file fields and 100 for the
	 * operation id; with only fileId=3 set the result is {0=95, 11=password, 13=3}.
	 */
	override fun toFieldMap(): Map<Int, Any> {
		return mutableListOf<Pair<Int, Any>>().apply {
			ctrlMsg?.let { add(Pair(12, ctrlMsg)) }
			fileId?.let { add(Pair(13, fileId)) }
			fileSize?.let { add(Pair(14, fileSize)) }
			fileCrc?.let { add(Pair(15, fileCrc)) }
			packIndex?.let { add(Pair(16, packIndex)) }
			fileData?.let { add(Pair(17, fileData)) }
			operationId?.let { add(Pair(100, operationId)) }
		}.let { mapOf(0 to type, Pair(11, password), *it.toTypedArray()) }
	}

	override fun encode(): ByteArray {
		return Message2.MessageEncoder.encode(this)
	}

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other?.javaClass != javaClass) return false

		other as SendFileRequest

		if (!password.contentEquals(other.password)) return false
		if (ctrlMsg != other.ctrlMsg) return false
		if (fileId != other.fileId) return false
		if (fileSize != other.fileSize) return false
		if (fileCrc != other.fileCrc) return false
		if (packIndex != other.packIndex) return false
		if (!fileData.contentEquals(other.fileData)) return false
		if (operationId != other.operationId) return false
		if (type != other.type) return false

		return true
	}

	/**
	 * Hash starts from the password's content hash, so equal password bytes in different array
	 * objects hash alike.
	 */
	override fun hashCode(): Int {
		var result = password.contentHashCode()
		result = 31 * result + (ctrlMsg ?: 0)
		result = 31 * result + (fileId ?: 0)
		result = 31 * result + (fileSize ?: 0)
		result = 31 * result + (fileCrc ?: 0)
		result = 31 * result + (packIndex ?: 0)
		result = 31 * result + (fileData?.contentHashCode() ?: 0)
		result = 31 * result + (operationId ?: 0)
		result = 31 * result + type
		return result
	}

	override fun toString(): String {
		return "SendFileRequest(password=${password.contentToString()}, ctrl_msg=$ctrlMsg, file_id=$fileId, file_size=$fileSize, file_crc=$fileCrc, pack_index=$packIndex, file_data=${fileData.contentToString()}, operation_id=$operationId)"
	}
}
