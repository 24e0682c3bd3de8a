/*
 * Request that writes a batch of common lock settings together with a required password byte
 * array. Each setting is nullable, and fields emits only the ones that are set, so a null setting
 * is simply absent from the map. The map puts the message id at key 0, the password at key 11, the
 * settings at keys 12 through 18 in declaration order, and operationId at key 100.
 */
package lock.message

import lock.protocol.Message2

/**
 * Set common configuration settings
 *
 * @property password Password.
 * @property keypadBrightness Keypad brightness.
 * @property downlightEnabled Should downlight be turned on.
 * @property lockingDirection Locking direction.
 * @property cylinderConfig Cylinder configuration.
 * @property unlockHoldEnabled Whether unlock hold is enabled.
 * @property tamperDetectionEnabled Whether tamper detection is enabled.
 * @property bleTxPower BLE transmit power.
 * @property operationId Operation id, only sent when set. */
class SetCommonSettingsRequest(
    val password: ByteArray,
    val keypadBrightness: Int?,
    val downlightEnabled: Boolean?,
    val lockingDirection: Int?,
    val cylinderConfig: Int?,
    val unlockHoldEnabled: Boolean?,
    val tamperDetectionEnabled: Boolean?,
    val bleTxPower: Int?,
    val operationId: Int?,
) : Message2 {
    val messageId: Int = 71
    override val fields: Map<Int, Any> get() {
        val optionalTlvs = mutableListOf<Pair<Int, Any>>()
        keypadBrightness?.let { optionalTlvs.add(Pair(12, it)) }
        // Boolean settings sit in the map as Boolean objects next to the Int ones, since fields is
        // typed Map<Int, Any>.
        downlightEnabled?.let { optionalTlvs.add(Pair(13, it)) }
        lockingDirection?.let { optionalTlvs.add(Pair(14, it)) }
        cylinderConfig?.let { optionalTlvs.add(Pair(15, it)) }
        unlockHoldEnabled?.let { optionalTlvs.add(Pair(16, it)) }
        tamperDetectionEnabled?.let { optionalTlvs.add(Pair(17, it)) }
        bleTxPower?.let { optionalTlvs.add(Pair(18, it)) }
        // operationId also uses key 100 here, although this class declares it as its own property
        // rather than through HasOperationId.
        operationId?.let { optionalTlvs.add(Pair(100, it)) }
        return mapOf(
        0 to messageId,
        Pair(11, password),
        *optionalTlvs.toTypedArray(),
    )
    }
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SetCommonSettingsRequest) return false
        // The password is compared by content, so two requests built from separate arrays with the
        // same bytes are equal; every other field uses plain ==.
        if (!password.contentEquals(other.password)) return false
        if (keypadBrightness != other.keypadBrightness) return false
        if (downlightEnabled != other.downlightEnabled) return false
        if (lockingDirection != other.lockingDirection) return false
        if (cylinderConfig != other.cylinderConfig) return false
        if (unlockHoldEnabled != other.unlockHoldEnabled) return false
        if (tamperDetectionEnabled != other.tamperDetectionEnabled) return false
        if (bleTxPower != other.bleTxPower) return false
        if (operationId != other.operationId) return false
        if (messageId != other.messageId) return false
        return true
    }

    override fun hashCode(): Int {
        // Each null Int adds 0, the same as an explicit 0, while a null Boolean adds 0 against
        // 1231 for true and 1237 for false; equals still separates null from 0.
        var result = password.contentHashCode()
        result = 31 * result + (keypadBrightness ?: 0)
        result = 31 * result + (downlightEnabled?.hashCode() ?: 0)
        result = 31 * result + (lockingDirection ?: 0)
        result = 31 * result + (cylinderConfig ?: 0)
        result = 31 * result + (unlockHoldEnabled?.hashCode() ?: 0)
        result = 31 * result + (tamperDetectionEnabled?.hashCode() ?: 0)
        result = 31 * result + (bleTxPower ?: 0)
        result = 31 * result + (operationId ?: 0)
        result = 31 * result + messageId
        return result
    }

    override fun toString(): String =
            "SetCommonSettingsRequest(password=${password.contentToString()}, keypad_brightness=${keypadBrightness}, downlight_enabled=${downlightEnabled}, locking_direction=${lockingDirection}, cylinder_config=${cylinderConfig}, unlock_hold_enabled=${unlockHoldEnabled}, tamper_detection_enabled=${tamperDetectionEnabled}, ble_tx_power=${bleTxPower}, operation_id=${operationId})"
}
