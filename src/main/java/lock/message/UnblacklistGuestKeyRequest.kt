/*
 * Builds the UnblacklistGuestKeyRequest message (command code 59). It carries the password at 11,
 * the key id at 12 and, when given, an operation id at 100. The password array is compared and
 * hashed by content, while the other fields compare by value.
 */
package lock.message

import lock.protocol.Message2

class UnblacklistGuestKeyRequest(
    private val password: ByteArray,
    private val keyId: Int,
    private val operationId: Int?
) : Message2 {
    val commandCode = 59

    override fun toParams(): Map<Int, Any> {
        val optionalParams = mutableListOf<Pair<Int, Any>>()
        if (operationId != null) optionalParams.add(Pair(100, operationId))

        return mapOf(
            0 to commandCode,
            Pair(11, password),
            Pair(12, keyId),
            *optionalParams.toTypedArray()
        )
    }

    override fun toString(): String {
        return "UnblacklistGuestKeyRequest(password=${password.contentToString()}, key_id=$keyId, operation_id=$operationId)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UnblacklistGuestKeyRequest) return false

        if (!password.contentEquals(other.password)) return false
        if (keyId != other.keyId) return false
        if (operationId != other.operationId) return false

        return commandCode == other.commandCode
    }

    override fun hashCode(): Int {
        // The hash folds in the password content, key id, operation id (0 when null) and the
        // constant command code, in that order, with multiplier 31. Reordering these steps changes
        // every hash value.
        var result = password.contentHashCode()
        result = 31 * result + keyId
        result = 31 * result + (operationId ?: 0)
        result = 31 * result + commandCode
        return result
    }
}
