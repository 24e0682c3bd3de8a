/*
 * Carries a daylight-saving range for a year and maps year, start, end and offset to fixed tags 11
 * to 14 after the type; none of them is optional.
 */
package lock.message

import lock.protocol.Message2
import lock.protocol.Message2.MessageEncoder

data class DaylightSavingRange(
    private val year: Int,
    private val start_date: Int,
    private val end_date: Int,
    private val offset: Int,
): Message2 {
    val type = 205

    override fun fields(): Map<Int, Any> {
        val fields = mutableListOf<Pair<Int, Any>>()
        return mapOf(
            0 to type,
            Pair(11, year),
            Pair(12, start_date),
            Pair(13, end_date),
            Pair(14, offset),
            *fields.toTypedArray()
        )
    }

    override fun encode() = MessageEncoder.encode(this)
}
