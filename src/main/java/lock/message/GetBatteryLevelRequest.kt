/*
 * Builds a type-29 message with a required password and an optional operation id. The password is
 * not nullable, so key 11 is always present in fields(), and the password always takes part in
 * equality and hashing.
 */
package lock.message

import lock.protocol.Message2

class GetBatteryLevelRequest(
    private val password: ByteArray,
    private val operationId: Int?
) : Message2 {
    val typeCode = 29

    override fun fields(): Map<Int, Any> {
        val tlvEntries = mutableListOf<Pair<Int, Any>>()
        if (null != operationId) {
            tlvEntries.add(
                Pair(
                    100,
                    operationId
                )
            )
        }
        // The map order is 0, 11, then 100 when an operation id is present. With operationId null,
        // the map has exactly two entries.
        return mapOf(
            *mutableListOf(
                0 to typeCode,
                Pair(11, password),
                *tlvEntries.toTypedArray()
            ).toTypedArray()
        )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as GetBatteryLevelRequest

        if (!password.contentEquals(other.password)) return false
        if (operationId != other.operationId) return false
        if (typeCode != other.typeCode) return false

        return true
    }

    override fun hashCode(): Int {
        // No null fallback is needed because password cannot be null. An empty array still hashes
        // by its content.
        var result = password.contentHashCode()
        result = 31 * result + (operationId ?: 0)
        result = 31 * result + typeCode
        return result
    }

    override fun toString(): String {
        return "GetBatteryLevelRequest(password=${password.contentToString()}, operation_id=$operationId)"
    }
}
