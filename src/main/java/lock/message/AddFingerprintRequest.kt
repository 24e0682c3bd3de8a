/*
 * Describes one message with type code 75 as a map from integer keys to values, which fields()
 * builds on each call. Key 0 always holds the type code. Password, tries, timeout and operation id
 * go under keys 11, 12, 13 and 100, and each is added only when it is non-null. Equality and
 * hashing compare the password by its bytes, so two requests whose separate arrays hold equal
 * bytes match.
 */
package lock.message

import lock.protocol.Message2

class AddFingerprintRequest(
    private val password: ByteArray?,
    private val tries: Int?,
    private val timeoutSeconds: Int?,
    private val operationId: Int?
) : Message2 {
    val typeCode = 75

    override fun fields(): Map<Int, Any> {
        // Optional entries are collected here so that a null value leaves its key out of the map
        // entirely instead of mapping that key to null.
        val tlvEntries = mutableListOf<Pair<Int, Any>>()
        if (null != password) {
            tlvEntries.add(Pair(11, password))
        }
        if (null != tries) {
            tlvEntries.add(Pair(12, tries))
        }
        if (null != timeoutSeconds) {
            tlvEntries.add(Pair(13, timeoutSeconds))
        }
        if (null != operationId) {
            tlvEntries.add(Pair(100, operationId))
        }
        // mapOf keeps insertion order, so the type code comes first and then the present entries
        // in key order 11, 12, 13, 100. Because every key is distinct, no entry overwrites
        // another.
        return mapOf(*mutableListOf(
            0 to typeCode,
            *tlvEntries.toTypedArray()
        ).toTypedArray())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AddFingerprintRequest

        // contentEquals compares bytes rather than array identity, and it treats two null
        // passwords as equal.
        if (!password.contentEquals(other.password)) return false
        if (tries != other.tries) return false
        if (timeoutSeconds != other.timeoutSeconds) return false
        if (operationId != other.operationId) return false
        if (typeCode != other.typeCode) return false

        return true
    }

    override fun hashCode(): Int {
        // Each null field counts as 0, so a request with every field null hashes to 31 * 0 + 75 =
        // 75.
        var result = password?.contentHashCode() ?: 0
        result = 31 * result + (tries ?: 0)
        result = 31 * result + (timeoutSeconds ?: 0)
        result = 31 * result + (operationId ?: 0)
        result = 31 * result + typeCode
        return result
    }

    override fun toString(): String {
        return "AddFingerprintRequest(password=${password.contentToString()}, tries=$tries, timeout_seconds=$timeoutSeconds, operation_id=$operationId)"
    }
}
