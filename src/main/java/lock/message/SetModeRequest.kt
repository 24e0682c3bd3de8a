/*
 * Builds the 0x6F mode request: the password, mode type and enable flag are mapped on every call
 * under keys 0x0B to 0x0D, and the time window, weekday mask and operation id follow only when
 * given. Hand-written equals and hashCode compare the password by content.
 */
package lock.message

import lock.protocol.Message2

data class SetModeRequest (
	val password : ByteArray,
	val mode_type : Int,
	val enable : Boolean,
	val start_time : Int?,
	val end_time : Int?,
	val weekday_mask : Int?,
	val operation_id : Int?
) : Message2 {
	val code = 0x6F
	override fun toTlvMap(): Map<Int, Any> {
		// Optional fields are only sent when set
		val list = ArrayList<Pair<Int, Any>>()
		if (start_time != null)
			list.add(Pair(0x0E, start_time))
		if (end_time != null)
			list.add(Pair(0x0F, end_time))
		if (weekday_mask != null)
			list.add(Pair(0x10, weekday_mask))
		if (operation_id != null)
			list.add(Pair(0x64, operation_id))
		// The enable flag goes into the map as a Boolean value, without conversion.
		return mapOf(0 to code, Pair(0x0B, password), Pair(0x0C, mode_type), Pair(0x0D, enable), *list.toTypedArray())
	}

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (javaClass != other?.javaClass) return false

		other as SetModeRequest

		if (!password.contentEquals(other.password)) return false
		if (mode_type != other.mode_type) return false
		if (enable != other.enable) return false
		if (start_time != other.start_time) return false
		if (end_time != other.end_time) return false
		if (weekday_mask != other.weekday_mask) return false
		if (operation_id != other.operation_id) return false
		if (code != other.code) return false

		return true
	}

	override fun hashCode(): Int {
		var result = password.contentHashCode()
		result = 31 * result + mode_type
		// Boolean.hashCode gives 1231 for true and 1237 for false, so flipping the flag changes
		// the hash.
		result = 31 * result + enable.hashCode()
		// An unset time or mask adds 0 here, the same as a value of 0.
		result = 31 * result + (start_time ?: 0)
		result = 31 * result + (end_time ?: 0)
		result = 31 * result + (weekday_mask ?: 0)
		result = 31 * result + (operation_id ?: 0)
		result = 31 * result + code
		return result
	}
}
