package cbor

import lock.message.DaylightSavingRange

/** Writes daylight saving ranges as their encoded messages one after another. */
object DsAdapter {
    fun toByteArray(ranges: List<DaylightSavingRange>): ByteArray = ranges.flatMap { it.encode().toList() }.toByteArray()
}
