/*
 * Builds a calibrate request, message type 97, as an integer-keyed map with the password bytes
 * under key 11 and the optional type and operationId under keys 12 and 100. Equality compares the
 * password by content, so instances built from separate arrays holding the same bytes match.
 */
package lock.message

import lock.protocol.Message2

class CalibrateRequest(
        private val password: ByteArray,
        private val type: Int?,
        private val operationId: Int?
) : Message2 {
    val messageType = 97

    override fun toMap(): Map<Int, Any> {
        val messages = mutableListOf<Pair<Int, Any>>()
        password?.apply { messages.add(Pair(11, this)) }
        type?.apply { messages.add(Pair(12, this)) }
        operationId?.apply { messages.add(Pair(100, this)) }

        // Key 11 appears both here and in the list built above; mapOf keeps the later entry for a
        // repeated key, and both carry the same password, so the map holds it once.
        return mapOf(0 to messageType, Pair(11, password), *messages.toTypedArray())
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CalibrateRequest

        if (!password.contentEquals(other.password)) return false
        if (operationId != other.operationId) return false
        if (messageType != other.messageType) return false
        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        var result = password.contentHashCode()
        result = 31 * result + (type ?: 0)
        result = 31 * result + (operationId ?: 0)
        result = 31 * result + messageType
        return result
    }

    override fun toString(): String {
        return "CalibrateRequest(password=${password.contentToString()}, type=$type, operation_id=$operationId)"
    }


}
