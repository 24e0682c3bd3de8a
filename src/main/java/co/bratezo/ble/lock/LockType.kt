package co.bratezo.ble.lock

/**
 * Lock's model
 */
enum class LockType(val intValue: Int) {
    /**
     * Unidentified type
     */
    UNKNOWN(0),

    /**
     * Lock Box type
     */
    LOCK_BOX(1),

    /**
     * Deadbolt type
     */
    DEADBOLT(2),

    /**
     * Latch type
     */
    LATCH(3),

    /**
     * Mortise type
     */
    MORTISE(4),

    /**
     * Padlock type
     */
    PADLOCK(5),

    /**
     * Module type
     */
    MODULE(6),

    /**
     * Swing handle type
     */
    SWING_HANDLE(7),

    /**
     * Rimlock type
     */
    RIMLOCK(8),

    /**
     * NBIOT DeadBolt type
     */
    NB_DEADBOLT(9),

    /**
     * Fob type
     */
    FOB(10),

    /**
     * Bridge type
     */
    BRIDGE(11),

    /**
     * Europe Retrofit Lock type
     */
    EU_RETROFIT(12),

    /**
     * iglookeypad type
     */
    KEYPAD(13),

    /**
     * NBIOT Padlock type
     */
    NB_PADLOCK(14),

    /**
     * Lockbox enterprise
     */
    LOCKBOX_ENTERPRISE(15),

    /**
     * Padlock enterprise
     */
    PADLOCK_ENTERPRISE(16);

    companion object {
        /**
         * If two constants ever share an intValue, only the later one stays in the map.
         */
        private val intValueMap = values().associateBy { it.intValue }

        /**
         * Throws IllegalArgumentException for any code not listed, such as 17 or a negative value.
         */
        fun fromIntValue(value: Int): LockType {
            // Zero maps to UNKNOWN, the code defined for an unidentified type.
            if (value == 0) return UNKNOWN

            return intValueMap[value] ?: throw IllegalArgumentException("No such LockType available.")
        }

    }
}
