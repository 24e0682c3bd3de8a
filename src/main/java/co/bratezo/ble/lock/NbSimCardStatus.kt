package co.bratezo.ble.lock

/**
 * nbNetworkSimCardStatus for bratezo lock
 * @property NOT_DETECTED 0
 * @property DETECTED 1
 */
object NbSimCardStatus {
    /**
     * SIM card is detected
     */
    const val DETECTED = 1

    /**
     * SIM card not detected
     */
    const val NOT_DETECTED = 0
}
