/*
 * Declares three temperature levels, each with an integer code, and indexes them by code.
 */
package co.bratezo.ble.lock

enum class TemperatureState(internal val intValue: Int) {
    LOW(0x00),
    NORMAL(0x01),
    HIGH(0x02);

    companion object {
        private val map = TemperatureState.values().associateBy(TemperatureState::intValue)
    }
}
