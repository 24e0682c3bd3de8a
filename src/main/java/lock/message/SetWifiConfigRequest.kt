/*
 * Builds the request that hands network and MQTT settings to the device, message type 89. Every
 * field is optional, including the password, and toMap writes only the present ones under keys 11
 * to 16 and 100 after the type at key 0. A request with nothing set therefore maps to the type
 * alone. Equality and hashing compare the password by content and let two null passwords match.
 */
package lock.message

import lock.protocol.Message2

class SetWifiConfigRequest(
        private val password: ByteArray?,
        private val ssid: String?,
        private val networkPassword: String?,
        private val mqttUrl: String?,
        private val mqttPort: Int?,
        private val certUrl: String?,
        private val operationId: Int?
) : Message2 {
    val messageType = 89

    override fun toMap(): Map<Int, Any> {
        val messages = mutableListOf<Pair<Int, Any>>()
        // The password has no fixed entry here as it does in the other requests, so leaving it
        // null drops key 11 from the map.
        password?.apply { messages.add(Pair(11, this)) }
        ssid?.apply { messages.add(Pair(12, this)) }
        networkPassword?.apply { messages.add(Pair(13, this)) }
        mqttUrl?.apply { messages.add(Pair(14, this)) }
        mqttPort?.apply { messages.add(Pair(15, this)) }
        certUrl?.apply { messages.add(Pair(16, this)) }
        operationId?.apply { messages.add(Pair(100, this)) }

        return mapOf(0 to messageType, *messages.toTypedArray())
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SetWifiConfigRequest

        // contentEquals on nullable arrays returns true when both are null and false when only one
        // is.
        if (!password.contentEquals(other.password)) return false
        if (ssid != other.ssid) return false
        if (networkPassword != other.networkPassword) return false
        if (mqttUrl != other.mqttUrl) return false
        if (mqttPort != other.mqttPort) return false
        if (certUrl != other.certUrl) return false
        if (operationId != other.operationId) return false
        if (messageType != other.messageType) return false

        return true
    }

    override fun hashCode(): Int {
        // A null password starts the hash at 0, and each later null field also adds 0 after the
        // multiply by 31.
        var result = password?.contentHashCode() ?: 0
        result = 31 * result + (ssid?.hashCode() ?: 0)
        result = 31 * result + (networkPassword?.hashCode() ?: 0)
        result = 31 * result + (mqttUrl?.hashCode() ?: 0)
        result = 31 * result + (mqttPort ?: 0)
        result = 31 * result + (certUrl?.hashCode() ?: 0)
        result = 31 * result + (operationId ?: 0)
        result = 31 * result + messageType
        return result
    }

    override fun toString(): String {
        return "SetWifiConfigRequest(password=${password?.contentToString()}, ssid=$ssid, network_password=$networkPassword, mqtt_url=$mqttUrl, mqtt_port=$mqttPort, cert_url=$certUrl, operation_id=$operationId)"
    }


}
