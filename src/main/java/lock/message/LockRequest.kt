/*
 * Describes a lock request with code 0x33: the password is mapped under key 0x0B on every call,
 * while the timestamp and operation id are added only when non-null.
 */
package lock.message

import lock.protocol.Message2

data class LockRequest (
	val password : ByteArray,
	val timestamp : Long?,
	val operation_id : Int?
) : Message2 {
	val code = 0x33
	override fun toTlvMap(): Map<Int, Any> {
		// Optional fields are only sent when set
		val list = ArrayList<Pair<Int, Any>>()
		if (timestamp != null)
			list.add(Pair(0x0C, timestamp))
		if (operation_id != null)
			list.add(Pair(0x64, operation_id))
		return mapOf(0 to code, Pair(0x0B, password), *list.toTypedArray())
	}

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (javaClass != other?.javaClass) return false

		other as LockRequest

		// The password is a byte array, so it needs contentEquals; the generated data-class equals
		// would compare it by reference.
		if (!password.contentEquals(other.password)) return false
		if (timestamp != other.timestamp) return false
		if (operation_id != other.operation_id) return false
		if (code != other.code) return false

		return true
	}

	override fun hashCode(): Int {
		var result = password.contentHashCode()
		// For example, a timestamp of 0x1_0000_0001 adds 1 here, because toInt drops the upper 32
		// bits.
		result = 31 * result + (timestamp?.toInt() ?: 0)
		result = 31 * result + (operation_id ?: 0)
		result = 31 * result + code
		return result
	}
}
