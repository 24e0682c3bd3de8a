/*
 * Carries a PIN-creation request with code 0x2B and turns it into an integer-keyed map: key 0
 * holds the code, then the password and new PIN, then the date, type and operation fields.
 * Equality and hashing are written by hand so that the two byte arrays are compared by content
 * rather than by reference.
 */
package lock.message

import lock.protocol.Message2

data class CreatePinRequest (
	val password : ByteArray,
	val new_pin : ByteArray,
	val start_date : Long?,
	val end_date : Long?,
	val pin_type : Int?,
	val operation_id : Int?
) : Message2 {
	val code = 0x2B
	override fun toTlvMap(): Map<Int, Any> {
		// Optional fields are only sent when set; the end date is always sent
		val list = ArrayList<Pair<Int, Any>>()
		if (start_date != null)
			list.add(Pair(0x0D, start_date))
		// Added even when end_date is null; a missing end date is sent as 0.
		list.add(Pair(0x0E, end_date ?: 0L))
		if (pin_type != null)
			list.add(Pair(0x0F, pin_type))
		if (operation_id != null)
			list.add(Pair(0x64, operation_id))
		// mapOf keeps insertion order, so the fixed keys come first and the optional ones follow
		// in the order they were added.
		return mapOf(0 to code, Pair(0x0B, password), Pair(0x0C, new_pin), *list.toTypedArray())
	}

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (javaClass != other?.javaClass) return false

		other as CreatePinRequest

		if (!password.contentEquals(other.password)) return false
		if (!new_pin.contentEquals(other.new_pin)) return false
		if (start_date != other.start_date) return false
		if (end_date != other.end_date) return false
		if (pin_type != other.pin_type) return false
		if (operation_id != other.operation_id) return false
		if (code != other.code) return false

		return true
	}

	override fun hashCode(): Int {
		var result = password.contentHashCode()
		result = 31 * result + new_pin.contentHashCode()
		// toInt keeps only the low 32 bits of each date, so two dates that differ only in their
		// high bits give the same hash, while equals still tells them apart.
		result = 31 * result + (start_date?.toInt() ?: 0)
		result = 31 * result + (end_date?.toInt() ?: 0)
		result = 31 * result + (pin_type ?: 0)
		result = 31 * result + (operation_id ?: 0)
		result = 31 * result + code
		return result
	}
}
