/*
 * Represents the 0x3F request carrying a password and optional daylight-saving times as raw bytes,
 * each mapped under its own key when present.
 */
package lock.message

import lock.protocol.Message2

data class SetDaylightSavingRequest (
	val password : ByteArray,
	val dst_times : ByteArray?,
	val operation_id : Int?
) : Message2 {
	val code = 0x3F
	override fun toTlvMap(): Map<Int, Any> {
		// Optional fields are only sent when set
		val list = ArrayList<Pair<Int, Any>>()
		if (dst_times != null)
			list.add(Pair(0x0C, dst_times))
		if (operation_id != null)
			list.add(Pair(0x64, operation_id))
		return mapOf(0 to code, Pair(0x0B, password), *list.toTypedArray())
	}

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (javaClass != other?.javaClass) return false

		other as SetDaylightSavingRequest

		if (!password.contentEquals(other.password)) return false
		// The two dst_times must both be null, or both be set with the same contents; if one is
		// null and the other set, the requests differ.
		if (dst_times != null) {
			if (other.dst_times == null) return false
			if (!dst_times.contentEquals(other.dst_times)) return false
		} else if (other.dst_times != null) return false
		if (operation_id != other.operation_id) return false
		if (code != other.code) return false

		return true
	}

	override fun hashCode(): Int {
		var result = password.contentHashCode()
		// contentHashCode matches the contentEquals check above, so equal requests keep equal
		// hashes.
		result = 31 * result + (dst_times?.contentHashCode() ?: 0)
		result = 31 * result + (operation_id ?: 0)
		result = 31 * result + code
		return result
	}
}
