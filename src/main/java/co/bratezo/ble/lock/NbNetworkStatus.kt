package co.bratezo.ble.lock

/**
 * nbNetworkStatus for bratezo lock
 * @property MQTTS_CONNECTED 0
 * @property MQTTS_CONNECTION_FAILURE 1
 * @property MODULE_MISSING 2
 * @property NET_CONNECTING 3
 * @property MODULE_TURN_ON 4
 * @property MODULE_ON 5
 * @property MODULE_RESTARTING 6
 * @property MODULE_TURN_OFF 7
 * @property MODULE_PSM 8
 * @property MODULE_OFF 9
 * @property NET_CONNECTED 10
 * @property NET_CONNECTION_FAILED 11
 * @property MQTTS_CONNECTING 12
 */
object NbNetworkStatus {
    /**
     * MQTT connected
     */
    const val MQTTS_CONNECTED = 0

    /**
     * MQTT connection failure
     */
    const val MQTTS_CONNECTION_FAILURE = 1

    /**
     * NB module is missing
     */
    const val MODULE_MISSING = 2

    /**
     * Network connecting
     */
    const val NET_CONNECTING = 3

    /**
     * Module turn on
     */
    const val MODULE_TURN_ON = 4

    /**
     * Module on
     */
    const val MODULE_ON = 5

    /**
     * Module restarting
     */
    const val MODULE_RESTARTING = 6

    /**
     * Module turn off
     */
    const val MODULE_TURN_OFF = 7

    /**
     * Module in PSM mode
     */
    const val MODULE_PSM = 8

    /**
     * Module off
     */
    const val MODULE_OFF = 9

    /**
     * Network connected
     */
    const val NET_CONNECTED = 10

    /**
     * NB network connection failed
     */
    const val NET_CONNECTION_FAILED = 11

    /**
     * MQTT connecting
     */
    const val MQTTS_CONNECTING = 12

    /**
     * BIP Check
     */
    const val BIP_CHECK = 13

    /**
     * BIP Check timeout
     */
    const val BIP_CHECK_TIMEOUT = 14

    /**
     * BIP Process
     */
    const val BIP_PROCESS = 15

    /**
     * BIP Process timeout
     */
    const val BIP_PROCESS_TIMEOUT = 16

    /**
     * BIP Process success
     */
    const val BIP_PROCESS_SUCCESS = 17

}
