package co.bratezo.ble.lock

/**
 * Enum to indicate which configuration of the cylinder
 */
@Suppress("unused")
enum class CylinderConfig(internal val intValue: Int) {
    SINGLE_LOCK(0),
    DOUBLE_LOCK(1);

    companion object {
        /**
         * Keyed by intValue; a repeated code would keep only the last entry.
         */
        private val map = values().associateBy { it.intValue }
    }
}
