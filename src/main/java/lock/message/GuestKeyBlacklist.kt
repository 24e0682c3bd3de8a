/*
 * Builds a type-204 message for a required key id, with an optional start date and end date under
 * keys 12 and 13. The key id is an Int and is placed at key 11, directly after the type code at
 * key 0.
 */
package lock.message

import lock.protocol.Message2

class GuestKeyBlacklist(private val keyId: Int, private val startDate: Int?, private val endDate: Int?) :
    Message2 {
    val typeCode = 204

    override fun fields(): Map<Int, Any> {
        val tlvEntries = mutableListOf<Pair<Int, Any>>()
        if (null != startDate) {
            tlvEntries.add(
                Pair(
                    12,
                    startDate
                )
            )
        }
        if (null != endDate) {
            tlvEntries.add(
                Pair(
                    13,
                    endDate
                )
            )
        }
        return mapOf(
            *mutableListOf(
                0 to typeCode,
                Pair(11, keyId),
                *tlvEntries.toTypedArray()
            ).toTypedArray()
        )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // An is-check takes the place of a class comparison. typeCode is not compared because it
        // is the same constant on every instance.
        if (other !is GuestKeyBlacklist) return false

        if (keyId != other.keyId) return false
        if (startDate != other.startDate) return false
        if (endDate != other.endDate) return false

        return true
    }

    override fun hashCode(): Int {
        // Example: keyId 1, no start date and endDate 2. The hash starts at 1, becomes 31 * 1 + 0
        // = 31, and ends at 31 * 31 + 2 = 963.
        var result = keyId
        result = 31 * result + (startDate?.hashCode() ?: 0)
        result = 31 * result + (endDate?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "GuestKeyBlacklist(key_id=$keyId, start_date=$startDate, end_date=$endDate)"
    }
}
