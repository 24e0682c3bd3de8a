package co.bratezo.ble.lock

/**
 * Enum to indicate which set of calibration point to perform
 */
@Suppress("unused")
enum class CalibrationType(internal val intValue: Int) {
    OPEN_POSITION(0),
    CLOSE_POSITION(1),
    CYLINDER(2);

    companion object {
        /**
         * Built once by intValue; if codes were duplicated, the last entry would win.
         */
        private val map = CalibrationType.values().associateBy { it.intValue }
    }
}
