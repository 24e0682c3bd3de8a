package co.bratezo.ble.lock

/**
 * Locking direction types
 */
enum class LockingDirection(internal val intValue: Int) {
    /**
     * Left-handed lock
     */
    LEFT_HANDED(0),

    /**
     * Right-handed lock
     */
    RIGHT_HANDED(1);

    companion object {
        /**
         * Keys are the intValue codes 0 and 1, each mapping to its constant.
         */
        private val intValueMap = values().associateBy { it.intValue }

    }
}
