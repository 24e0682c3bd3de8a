/*
 * Describes the 0x23 request that sends a password with an optional PIN key, GMT offset,
 * daylight-saving times and operation id; only the code and password are mapped unconditionally.
 * Its equals compares each nullable byte array by content, and hashCode follows the same fields in
 * the same order.
 */
package lock.message

import lock.protocol.Message2

data class SetPinKeyRequest (
	val password : ByteArray,
	val pin_key : ByteArray?,
	val gmt_offset : Int?,
	val dst_times : ByteArray?,
	val operation_id : Int?
) : Message2 {
	val code = 0x23
	override fun toTlvMap(): Map<Int, Any> {
		// Optional fields are only sent when set
		val list = ArrayList<Pair<Int, Any>>()
		// Null fields leave out their keys 0x0C to 0x0E entirely, so the map holds between two and
		// six entries.
		if (pin_key != null)
			list.add(Pair(0x0C, pin_key))
		if (gmt_offset != null)
			list.add(Pair(0x0D, gmt_offset))
		if (dst_times != null)
			list.add(Pair(0x0E, dst_times))
		if (operation_id != null)
			list.add(Pair(0x64, operation_id))
		return mapOf(0 to code, Pair(0x0B, password), *list.toTypedArray())
	}

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (javaClass != other?.javaClass) return false

		other as SetPinKeyRequest

		if (!password.contentEquals(other.password)) return false
		// pin_key follows the same null-or-content rule as dst_times below: a set pin_key never
		// equals a missing one.
		if (pin_key != null) {
			if (other.pin_key == null) return false
			if (!pin_key.contentEquals(other.pin_key)) return false
		} else if (other.pin_key != null) return false
		if (gmt_offset != other.gmt_offset) return false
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
		result = 31 * result + (pin_key?.contentHashCode() ?: 0)
		result = 31 * result + (gmt_offset ?: 0)
		result = 31 * result + (dst_times?.contentHashCode() ?: 0)
		result = 31 * result + (operation_id ?: 0)
		result = 31 * result + code
		return result
	}
}
