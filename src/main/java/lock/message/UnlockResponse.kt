/*
 * Holds the result of the response with code 0x16 under key 0x0B, and adds the operation id under
 * 0x64 only when it is set.
 */
package lock.message

import lock.protocol.HasOperationId
import lock.protocol.Message2

data class UnlockResponse (
	val result : Int,
	override val operation_id : Int?
) : Message2, HasOperationId {
	val code = 0x16
	override fun toTlvMap(): Map<Int, Any> {
		// Optional fields are only sent when set
		val list = ArrayList<Pair<Int, Any>>()
		if (operation_id != null)
			list.add(Pair(0x64, operation_id))
		return mapOf(0 to code, Pair(0x0B, result), *list.toTypedArray())
	}
}
