/*
 * Declares the PIN types, each paired with its integer code.
 */
package co.bratezo.ble.lock

enum class PinType(internal val intValue: Int) {
    ONETIME(0x01),
    PERMANENT(0x02),
    WEEKLY(0x03),
    DURATION(0x04),
    MONTHLY(0x05),
    WEEKDAY(0x06),
    WEEKEND(0x07)
}
