package co.bratezo.ble.lock

/**
 * LockMode modes available for a lock.
 */
enum class ModeType(internal val intValue: Int) {
    /**
     * Power mode
     */
    POWER_MODE(0x01),

    /**
     * Scheduling mode
     */
    SCHEDULING_MODE(0x02),

    /**
     * Night mode
     */
    NIGHT_MODE(0x03);

    companion object {
        /**
         * Codes start at 0x01, so a value of 0 has no entry here.
         */
        private val intValueMap = values().associateBy { it.intValue }

    }
}
