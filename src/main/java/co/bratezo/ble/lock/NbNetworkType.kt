package co.bratezo.ble.lock

/**
 * NB IoT network type supported
 */
enum class NbNetworkType(internal val intValue: Int) {
    /**
     * Narrow band network
     */
    NB_IOT(0x00),

    /**
     * Cat-M1 network
     */
    CAT_M1(0x01),

    /**
     * Narrow band or Cat-M1 network
     */
    NB_IOT_AND_CAT_M1(0x02);

    companion object {
        /**
         * Keys run from 0x00 to 0x02. If two constants ever share an intValue, only the later one
         * stays.
         */
        private val intValueMap = values().associateBy { it.intValue }

    }

}
