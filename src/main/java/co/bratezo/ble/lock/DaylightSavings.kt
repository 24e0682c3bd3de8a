package co.bratezo.ble.lock

import lock.message.DaylightSavingRange

/**
 * A class representation of Daylight Savings period configuration
 * @param[year] The year
 * @param[startTimeInSeconds] Start of DST in seconds.
 * @param[endTimeInSeconds] End of DST in seconds.
 * @param[offset] Offset during this DST period.
 */
data class DaylightSavings(
        val year: Int,
        val startTimeInSeconds: Int,
        val endTimeInSeconds: Int,
        val offset: Int
) {

    /**
     * Fields are passed in declaration order and are not checked, so start after end goes through
     * unchanged.
     */
    internal fun mapToCborObject(): DaylightSavingRange = DaylightSavingRange(
        year,
        startTimeInSeconds,
        endTimeInSeconds,
        offset
    )
}
