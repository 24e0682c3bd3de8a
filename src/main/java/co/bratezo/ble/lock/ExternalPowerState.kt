package co.bratezo.ble.lock

/**
 * External Power State of the lock
 */
object ExternalPowerState {
    /**
     * Plain int codes: 1 is powered and 0 is unpowered; other values have no name.
     */
    const val POWERED = 1
    const val UNPOWERED = 0
}
