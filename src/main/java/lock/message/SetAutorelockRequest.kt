/*
 * Builds the request that sets automatic relocking, message type 37. The password bytes always go
 * under key 11, while the relock delay in seconds, the enable flag and operationId go under keys
 * 12, 13 and 100 only when non-null. Equality and hashing cover every field and compare the
 * password by content.
 */
package lock.message

import lock.protocol.Message2

class SetAutorelockRequest(
        private val password: ByteArray,
        private val sensorAutorelockSeconds: Int?,
        private val enable: Boolean?,
        private val operationId: Int?
) : Message2 {
    val messageType = 37

    override fun toMap(): Map<Int, Any> {
        val messages = mutableListOf<Pair<Int, Any>>()
        sensorAutorelockSeconds?.apply { messages.add(Pair(12, this)) }
        // Only null is dropped, so a false flag is still written under key 13 as a real value.
        enable?.apply { messages.add(Pair(13, this)) }
        operationId?.apply { messages.add(Pair(100, this)) }

        return mapOf(0 to messageType, Pair(11, password), *messages.toTypedArray())
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SetAutorelockRequest

        if (!password.contentEquals(other.password)) return false
        if (sensorAutorelockSeconds != other.sensorAutorelockSeconds) return false
        if (enable != other.enable) return false
        if (operationId != other.operationId) return false
        if (messageType != other.messageType) return false

        return true
    }

    override fun hashCode(): Int {
        var result = password.contentHashCode()
        result = 31 * result + (sensorAutorelockSeconds ?: 0)
        // A null flag counts as 0 here, while a set flag adds its Boolean hash.
        result = 31 * result + (enable?.hashCode() ?: 0)
        result = 31 * result + (operationId ?: 0)
        result = 31 * result + messageType
        return result
    }

    override fun toString(): String {
        return "SetAutorelockRequest(password=${password.contentToString()}, sensor_autorelock_seconds=$sensorAutorelockSeconds, enable=$enable, operation_id=$operationId)"
    }


}
