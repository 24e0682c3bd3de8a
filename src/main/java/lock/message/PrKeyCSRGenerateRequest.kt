/*
 * Encodes message type 0x005D with a required password and an optional operation id. fields() maps
 * tag 0 to the type and tag 11 to the password. It maps tag 100 to the operation id only when it
 * is set.
 */
package lock.message

import lock.protocol.Message2

/**
 * Corresponds to message type 0x005D.
 */
class PrKeyCSRGenerateRequest(
    private val password: ByteArray,
    private val operationId: Int?
) : Message2 {
    override fun fields(): Map<Int, Any> {
        val tlvList = ArrayList<Pair<Int, Any>>()
        if (operationId != null) {
            tlvList.add(Pair(100, operationId))
        }

        return mapOf(0 to messageType, Pair(11, password), *tlvList.toTypedArray())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as PrKeyCSRGenerateRequest
        // The password is compared with contentEquals, so two requests built from distinct arrays
        // holding the same bytes are equal.
        return password.contentEquals(other.password) &&
            operationId == other.operationId &&
            messageType == other.messageType
    }

    override fun hashCode(): Int {
        var result = password.contentHashCode()
        result = 31 * result + (operationId ?: 0)
        result = 31 * result + messageType
        return result
    }

    val messageType: Int
        get() = 0x005D

    override fun toString(): String =
        "PrKeyCSRGenerateRequest(password=${password.contentToString()}, operation_id=$operationId)"
}
