/*
 * Represents an unpair request with a required password, an optional force flag and an optional
 * operation id exposed through HasOperationId. The field map holds type 15 under key 0, the
 * password under 11, force under 12 only when set, and the operation id under 100.
 */
package lock.message

import lock.protocol.HasOperationId
import lock.protocol.Message2

class UnpairRequest(
    private val password: ByteArray,
    private val force: Boolean?,
    override val operationId: Int?
) : Message2, HasOperationId {

	val type = 15

	override fun toFieldMap(): Map<Int, Any> {
		return mutableListOf<Pair<Int, Any>>().apply {
			force?.let { add(Pair(12, force)) }
			operationId?.let { add(Pair(100, operationId)) }
		}.let { mapOf(0 to type, Pair(11, password), *it.toTypedArray()) }
	}

	override fun encode(): ByteArray {
		return Message2.MessageEncoder.encode(this)
	}

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other?.javaClass != javaClass) return false

		other as UnpairRequest

		if (!password.contentEquals(other.password)) return false
		if (force != other.force) return false
		if (operationId != other.operationId) return false
		if (type != other.type) return false

		return true
	}

	/**
	 * Folds password content, force, operationId and type with multiplier 31; a null force or
	 * operationId adds 0.
	 */
	override fun hashCode(): Int {
		var result = password.contentHashCode()
		result = 31 * result + (force?.hashCode() ?: 0)
		result = 31 * result + (operationId ?: 0)
		result = 31 * result + type
		return result
	}

	override fun toString(): String {
		return "UnpairRequest(password=${password.contentToString()}, force=$force, operation_id=$operationId)"
	}
}
