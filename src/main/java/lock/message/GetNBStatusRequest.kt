/*
 * Builds the 0x6D request holding the password and an optional operation id, and compares the
 * password by content so that equal requests match in sets and maps.
 */
package lock.message

import lock.protocol.Message2

data class GetNBStatusRequest (
	val password : ByteArray,
	val operation_id : Int?
) : Message2 {
	val code = 0x6D
	override fun toTlvMap(): Map<Int, Any> {
		// Optional fields are only sent when set
		val list = ArrayList<Pair<Int, Any>>()
		if (operation_id != null)
			list.add(Pair(0x64, operation_id))
		return mapOf(0 to code, Pair(0x0B, password), *list.toTypedArray())
	}

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (javaClass != other?.javaClass) return false

		other as GetNBStatusRequest

		if (!password.contentEquals(other.password)) return false
		if (operation_id != other.operation_id) return false
		if (code != other.code) return false

		return true
	}

	override fun hashCode(): Int {
		var result = password.contentHashCode()
		// A null operation id hashes as 0, the same as an id of 0, but equals still tells the two
		// apart.
		result = 31 * result + (operation_id ?: 0)
		result = 31 * result + code
		return result
	}
}
