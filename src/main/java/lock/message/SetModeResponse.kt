/*
 * Wraps a mode-change reply made of a required result code and an optional operation id, mapped to
 * keys 11 and 100 beside type 112 under key 0.
 */
package lock.message

import lock.protocol.HasOperationId
import lock.protocol.Message2

class SetModeResponse(
    val result: Int,
    override val operationId: Int?
) : Message2, HasOperationId {

	val type = 112

	override fun toFieldMap(): Map<Int, Any> {
		return mutableListOf<Pair<Int, Any>>().apply {
			operationId?.let { add(Pair(100, operationId)) }
		}.let { mapOf(0 to type, Pair(11, result), *it.toTypedArray()) }
	}

	override fun encode(): ByteArray {
		return Message2.MessageEncoder.encode(this)
	}

	/**
	 * Uses an is check and skips type, since type is 112 for every instance; hashCode likewise
	 * folds only result and operationId.
	 */
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is SetModeResponse) return false

		if (result != other.result) return false
		if (operationId != other.operationId) return false

		return true
	}

	override fun hashCode(): Int {
		var hash = result
		hash = 31 * hash + (operationId ?: 0)
		return hash
	}

	override fun toString(): String {
		return "SetModeResponse(result=$result, operation_id=$operationId)"
	}
}
