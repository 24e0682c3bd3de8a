/*
 * Holds the lock's reply to a firmware version query (command code 88). It carries a result code,
 * raw version bytes and an operation id, all nullable. toParams writes key 0 plus whichever of
 * these are present. equals and hashCode compare the version bytes by content.
 */
package lock.message

import lock.protocol.HasOperationId
import lock.protocol.Message2

class GetFirmwareVersionResponse(
    val result: Int?,
    val version: ByteArray?,
    override val operationId: Int?
) : Message2, HasOperationId {
    val commandCode = 88

    override fun toParams(): Map<Int, Any> {
        val optionalParams = mutableListOf<Pair<Int, Any>>()
        // Result, version and operation id are each omitted from the map when null.
        if (result != null) optionalParams.add(Pair(11, result))
        if (version != null) optionalParams.add(Pair(12, version))
        if (operationId != null) optionalParams.add(Pair(100, operationId))

        return mapOf(
            0 to commandCode,
            *optionalParams.toTypedArray()
        )
    }

    override fun toString(): String {
        return "GetFirmwareVersionResponse(result=$result, version=${version.contentToString()}, operation_id=$operationId)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GetFirmwareVersionResponse) return false

        if (result != other.result) return false
        if (!version.contentEquals(other.version)) return false
        if (operationId != other.operationId) return false

        return commandCode == other.commandCode
    }

    override fun hashCode(): Int {
        // Null members add 0 to the hash. The constant command code is mixed in last, so it shifts
        // every hash by the same 88.
        var hash = result ?: 0
        hash = 31 * hash + (version?.contentHashCode() ?: 0)
        hash = 31 * hash + (operationId ?: 0)
        hash = 31 * hash + commandCode
        return hash
    }
}
