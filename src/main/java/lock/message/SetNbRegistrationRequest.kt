/*
 * Collects the settings for request type 81, covering cellular registration, power saving mode and
 * an MQTT broker, all of them optional. toFields emits only the values that are set, under keys 11
 * through 22, plus the operation id under 100. A request built with every argument null therefore
 * turns into the single entry 0 to 81. equals checks the same thirteen values in constructor
 * order, comparing the two byte arrays by contents and the rest with ==. hashCode combines the
 * same values in the same order, so equal requests always hash alike.
 */
package lock.message

import lock.protocol.Message2

class SetNbRegistrationRequest(
    private val password: ByteArray?,
    private val cellApn: String?,
    private val cellDns: String?,
    private val cellNetworkType: Int?,
    private val cellNetworkBand: Int?,
    private val nbPowerSavingModeEnabled: Boolean?,
    private val nbPowerSavingModeActiveTimer: Int?,
    private val nbPowerSavingModeTau: Int?,
    private val nbMqttTopic: String?,
    private val nbMqttBrokerUrl: String?,
    private val nbMqttBrokerPort: String?,
    private val cellNetworkBands: ByteArray?,
    private val operationId: Int?
) : Message2 {
    private val messageType = 81

    override fun toFields(): Map<Int, Any> {
        // Key 0 holds the message type; optional fields are only added when set
        val additionalFields = mutableListOf<Pair<Int, Any>>()
        // The keys run from 11 to 22 in constructor parameter order. Each key must stay unique,
        // because mapOf keeps only the later of two pairs with the same key.
        password?.run { additionalFields.add(Pair(11, password))}
        cellApn?.run { additionalFields.add(Pair(12, cellApn))}
        cellDns?.run { additionalFields.add(Pair(13, cellDns))}
        cellNetworkType?.run { additionalFields.add(Pair(14, cellNetworkType))}
        // Key 15 carries a single band as an Int, while key 22 carries a byte array of bands; both
        // can be sent in one request.
        cellNetworkBand?.run { additionalFields.add(Pair(15, cellNetworkBand))}
        nbPowerSavingModeEnabled?.run { additionalFields.add(Pair(16, nbPowerSavingModeEnabled))}
        nbPowerSavingModeActiveTimer?.run { additionalFields.add(Pair(17, nbPowerSavingModeActiveTimer))}
        nbPowerSavingModeTau?.run { additionalFields.add(Pair(18, nbPowerSavingModeTau))}
        nbMqttTopic?.run { additionalFields.add(Pair(19, nbMqttTopic))}
        nbMqttBrokerUrl?.run { additionalFields.add(Pair(20, nbMqttBrokerUrl))}
        // The broker port is a String field, so it is sent as text, not as a number.
        nbMqttBrokerPort?.run { additionalFields.add(Pair(21, nbMqttBrokerPort))}
        cellNetworkBands?.run { additionalFields.add(Pair(22, cellNetworkBands))}
        operationId?.run { additionalFields.add(Pair(100, operationId))}
        return mapOf(
            0 to getMessageType(),
            *additionalFields.toTypedArray()
        )
    }
    fun getMessageType() = messageType

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SetNbRegistrationRequest

        // Arrays need contentEquals. This branch makes two null passwords equal and a null
        // password against a non-null one unequal.
        if (password != null) {
            if (other.password == null) return false
            if (!password.contentEquals(other.password)) return false
        } else if (other.password != null) return false
        if (cellApn != other.cellApn) return false
        if (cellDns != other.cellDns) return false
        if (cellNetworkType != other.cellNetworkType) return false
        if (cellNetworkBand != other.cellNetworkBand) return false
        if (nbPowerSavingModeEnabled != other.nbPowerSavingModeEnabled) return false
        if (nbPowerSavingModeActiveTimer != other.nbPowerSavingModeActiveTimer) return false
        if (nbPowerSavingModeTau != other.nbPowerSavingModeTau) return false
        if (nbMqttTopic != other.nbMqttTopic) return false
        if (nbMqttBrokerUrl != other.nbMqttBrokerUrl) return false
        if (nbMqttBrokerPort != other.nbMqttBrokerPort) return false
        // The band list gets the same null handling as the password.
        if (cellNetworkBands != null) {
            if (other.cellNetworkBands == null) return false
            if (!cellNetworkBands.contentEquals(other.cellNetworkBands)) return false
        } else if (other.cellNetworkBands != null) return false
        if (operationId != other.operationId) return false
        if (getMessageType() != other.getMessageType()) return false

        return true
    }

    override fun hashCode(): Int {
        // Each missing value adds 0, so a request with every field null hashes to 81, the message
        // type.
        var result = password?.contentHashCode() ?: 0
        result = 31 * result + (cellApn?.hashCode() ?: 0)
        result = 31 * result + (cellDns?.hashCode() ?: 0)
        result = 31 * result + (cellNetworkType ?: 0)
        result = 31 * result + (cellNetworkBand ?: 0)
        result = 31 * result + (nbPowerSavingModeEnabled?.hashCode() ?: 0)
        result = 31 * result + (nbPowerSavingModeActiveTimer ?: 0)
        result = 31 * result + (nbPowerSavingModeTau ?: 0)
        result = 31 * result + (nbMqttTopic?.hashCode() ?: 0)
        result = 31 * result + (nbMqttBrokerUrl?.hashCode() ?: 0)
        result = 31 * result + (nbMqttBrokerPort?.hashCode() ?: 0)
        result = 31 * result + (cellNetworkBands?.contentHashCode() ?: 0)
        result = 31 * result + (operationId ?: 0)
        result = 31 * result + getMessageType()
        return result
    }

    override fun toString(): String {
        return "SetNbRegistrationRequest(password=${password?.contentToString()}, cell_apn=${cellApn}, cell_dns=${cellDns}, cell_network_type=${cellNetworkType}, cell_network_band=${cellNetworkBand}, nb_power_saving_mode_enabled=${nbPowerSavingModeEnabled}, nb_power_saving_mode_active_timer=${nbPowerSavingModeActiveTimer}, nb_power_saving_mode_tau=${nbPowerSavingModeTau}, nb_mqtt_topic=${nbMqttTopic}, nb_mqtt_broker_url=${nbMqttBrokerUrl}, nb_mqtt_broker_port=${nbMqttBrokerPort}, cell_network_bands=${cellNetworkBands?.contentToString()}, operation_id=$operationId)"
    }
}
