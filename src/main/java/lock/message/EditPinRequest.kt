/*
 * Encodes an edit-PIN request (command code 45) as an integer-keyed map. The password always goes
 * to key 11 and the old PIN to 12. The new PIN, start date, end date and PIN type follow at 13 to
 * 16, and the operation id at 100. Byte arrays take part in equality and hashing by content, not
 * by reference.
 */
package lock.message

import lock.protocol.Message2

class EditPinRequest(
    private val password: ByteArray,
    private val old_pin: ByteArray,
    private val newPin: ByteArray?,
    private val startDate: Long?,
    private val endDate: Long?,
    private val pinType: Int?,
    private val operationId: Int?
) : Message2 {
    val commandCode = 45

    override fun toParams(): Map<Int, Any> {
        val optionalParams = mutableListOf<Pair<Int, Any>>()
        if (newPin != null) optionalParams.add(Pair(13, newPin))
        if (startDate != null) optionalParams.add(Pair(14, startDate))
        // Unlike the other optional fields, key 15 is always present: a null end date is sent as
        // 0L.
        optionalParams.add(Pair(15, endDate ?: 0L))
        if (pinType != null) optionalParams.add(Pair(16, pinType))
        if (operationId != null) optionalParams.add(Pair(100, operationId))

        return mapOf(
            0 to commandCode,
            Pair(11, password),
            Pair(12, old_pin),
            *optionalParams.toTypedArray()
        )
    }

    override fun toString(): String {
        return "EditPinRequest(password=${password.contentToString()}, old_pin=${old_pin.contentToString()}, " +
                "new_pin=${newPin.contentToString()}, start_date=$startDate, end_date=$endDate, " +
                "pin_type=$pinType, operation_id=$operationId)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EditPinRequest) return false

        if (!password.contentEquals(other.password)) return false
        if (!old_pin.contentEquals(other.old_pin)) return false
        // The nullable contentEquals treats two null arrays as equal, and null against a non-null
        // array as unequal.
        if (!newPin.contentEquals(other.newPin)) return false
        if (startDate != other.startDate) return false
        if (endDate != other.endDate) return false
        if (pinType != other.pinType) return false
        if (operationId != other.operationId) return false

        return commandCode == other.commandCode
    }

    override fun hashCode(): Int {
        var hash = password.contentHashCode()
        hash = 31 * hash + old_pin.contentHashCode()
        hash = 31 * hash + (newPin?.contentHashCode() ?: 0)
        // The Long dates are cut to their low 32 bits for hashing. Dates that differ only in the
        // high bits hash alike, but equals still compares the full values.
        hash = 31 * hash + (startDate?.toInt() ?: 0)
        hash = 31 * hash + (endDate?.toInt() ?: 0)
        hash = 31 * hash + (pinType ?: 0)
        hash = 31 * hash + (operationId ?: 0)
        hash = 31 * hash + commandCode
        return hash
    }
}
